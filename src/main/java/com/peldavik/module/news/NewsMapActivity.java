/*
 * Shows one article's position on a map, with a tappable title bubble and the device's last known
 * location. onCreate reads the Article from the launching intent and starts the map manager. When
 * an article is present, it centres the map on the article's coordinates, adds a marker overlay
 * through initOverlay and then adds the location overlay. The bubble view is attached to the map
 * once and is moved and shown by showNewsInfo, which both initOverlay and a marker tap call;
 * clicking the bubble opens the article's page and closes this screen. The map manager is stopped,
 * started and destroyed in step with the activity lifecycle.
 */
package com.peldavik.module.news;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.news.model.Article;

public class NewsMapActivity extends CommonBaseActivity {
    /**
     * Map engine manager, created in onCreate, started in onResume, stopped in onPause, and
     * destroyed then set to null in onDestroy, which is why those methods check it for null.
     */
    private BMapManager mBMapMan = null;
    private MapView mMapView = null;
    /**
     * Article taken from the intent extra "article"; when it is null, no marker, bubble or
     * location overlay is added.
     */
    public Article mArticle;
    private Drawable marker;
    /**
     * Bubble layout shown above the marker; it is attached to the map once in initOverlay and
     * repositioned by showNewsInfo.
     */
    private View mPopView;

    /**
     * Snapshot and overlay for the device position, filled once by initLocationOverlay.
     */
    LocationData locData = null;
    MyLocationOverlay myLocationOverlay = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArticle = (Article) getIntent().getSerializableExtra("article");

        // The manager is created and initialised before setContentView, so it exists before the
        // layout's MapView is built.
        mBMapMan = new BMapManager(getApplication());
        mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);

        setContentView(R.layout.activity_newsmap);
        initTitlebar(getTitle().toString());
        mMapView = (MapView) findViewById(R.id.bmapsView);
        mMapView.setBuiltInZoomControls(true);
        MapController mapController = mMapView.getController();
        if (mArticle != null) {
            // parseDouble throws if either coordinate string is null or not a number, which ends
            // onCreate at this point.
            double lng = Double.parseDouble(mArticle.getLongitude());
            double lat = Double.parseDouble(mArticle.getLatitude());
            // GeoPoint takes integer microdegrees, latitude first: a latitude of 39.9 becomes
            // 39900000, and the cast truncates toward zero.
            GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
            mapController.setCenter(point);
            // initOverlay clears the overlay list before adding the marker, so the location
            // overlay has to be added after it or it would be removed.
            initOverlay(point);
            initLocationOverlay();
        }
        // Zoom level 12 is applied whether or not an article was given.
        mapController.setZoom(12);
    }

    /**
     * 自己当前的位置
     */
    private void initLocationOverlay() {
        myLocationOverlay = new MyLocationOverlay(mMapView);
        locData = new LocationData();
        // Copies the last fix held by the application-wide location listener; no new location
        // request is made here, and the fix radius is used as the accuracy.
        BDLocation mylocation = ePortalApplication.getContext().lbsListener.mylocation;
        locData.latitude = mylocation.getLatitude();
        locData.longitude = mylocation.getLongitude();
        locData.accuracy = mylocation.getRadius();
        locData.direction = mylocation.getDerect();
        myLocationOverlay.setData(locData);
        mMapView.getOverlays().add(myLocationOverlay);
        myLocationOverlay.enableCompass();
        mMapView.refresh();
    }

    private void initOverlay(GeoPoint point) {
        marker = getResources().getDrawable(R.drawable.sm_mapmarkar);

        OverlayItem articleItem = new OverlayItem(point, "item1", "item1");

        // The bubble is inflated without a parent, then attached to the map with no geo point and
        // hidden; it gets a position only when showNewsInfo runs.
        mPopView = super.getLayoutInflater().inflate(R.layout.item_newsmap,
                null);

        mMapView.addView(mPopView, new MapView.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPopView.setVisibility(View.GONE);

        OverlayNewsInfo itemOverlay = new OverlayNewsInfo(marker, mMapView, point);
        // Clearing drops any overlays already on the map, so the marker overlay is the only one
        // until the location overlay is added.
        mMapView.getOverlays().clear();
        mMapView.getOverlays().add(itemOverlay);
        itemOverlay.addItem(articleItem);

        mMapView.refresh();
        // Shows the bubble right away, so it is visible without a tap.
        showNewsInfo(point);
    }


    // @ Definition OverlayMap
    class OverlayNewsInfo extends ItemizedOverlay<OverlayItem> {
        /**
         * Article position, kept so that a tap on any item of this overlay reopens the bubble
         * there; the tapped index is not used.
         */
        GeoPoint mPoint = null;

        public OverlayNewsInfo(Drawable marker, MapView mapView, GeoPoint point) {
            super(marker, mapView);
            this.mPoint = point;
        }

        /**
         * A tap on a marker shows the bubble at the stored point and reports the tap as handled.
         */
        @Override
        protected boolean onTap(int index) {
            showNewsInfo(mPoint);
            return true;
        }

        /**
         * A tap elsewhere on the map runs the default handling and then returns false, so the
         * event is not reported as consumed.
         */
        @Override
        public boolean onTap(GeoPoint pt, MapView mapView) {
            super.onTap(pt, mapView);
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the manager that serves it, and the manager is set to
        // null so later null checks skip it.
        mMapView.destroy();
        if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        if (mBMapMan != null) {
            mBMapMan.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        if (mBMapMan != null) {
            mBMapMan.start();
        }
        super.onResume();
    }

    public void showNewsInfo(GeoPoint point) {
        // Re-anchors the bubble at the given point, aligned bottom and centre so it sits above the
        // point, then makes it visible.
        mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, point,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPopView.setVisibility(View.VISIBLE);

        // The title and panel are found through the map view, which reaches them inside the
        // attached bubble; mArticle is read here, so this runs only when an article was given, as
        // onCreate ensures.
        TextView alertTitle = (TextView) mMapView.findViewById(R.id.alertTitle);
        alertTitle.setText(mArticle.getTitle());

        // Each call sets a new listener; a click opens the article's URL, title and thumbnail in
        // the in-app browser, then finish removes this map screen.
        mMapView.findViewById(R.id.parentPanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizUtil.showWebBroserActivity(NewsMapActivity.this,
                        "",
                        mArticle.getUrl(),
                        mArticle.getTitle(),
                        mArticle.getThumb(),false,true);
                finish();
            }
        });
    }
}
