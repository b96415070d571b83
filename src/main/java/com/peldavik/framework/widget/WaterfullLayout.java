/*
 * Lays children out in two staggered columns: onLayout puts each ordinary child, at its
 * layout-param height, into whichever column is currently shorter. Children tagged "balance" act
 * as fillers that either even out the two columns or span a whole row. onMeasure counts children
 * and rows, measures the children and sets its height from lastH, which the previous onLayout left
 * as the bottom of the content. count and rows flow from measure to layout, so onLayout depends on
 * a measure pass having run first. The placement tracks only a left and a right column bottom,
 * while columns enters the cell width.
 */
package com.peldavik.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenmerex.smartcode.R;

/**
 *<pre>
* 网格布局
* <code>
* <com.peldavik.framework.widget.WaterfullLayout
* android:id="@+id/waterfullLayout"
* android:layout_width="fill_parent"
* android:layout_height="wrap_content" />
* </code>
* </pre>
 */
public class WaterfullLayout extends ViewGroup {

	
	/**
	 * A child whose tag equals this string is laid out as a filler rather than as a grid cell.
	 */
	final String tag = "balance";//标记补差
	
	/** <ar>列数. */
	int columns = 2;
	/** <ar>根据列数和View个数自动计算得到. */
	int rows = 0;
	
	int count = 0;
	
	/**
	 * Static, so it is shared by every instance, and each one built from attributes reassigns it.
	 */
	public static int margin =8;//间距
	
	public WaterfullLayout(Context context) {
		super(context);
	}

	public WaterfullLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterfullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if(null != attrs){
		   TypedArray typedArray= getContext().obtainStyledAttributes(attrs,R.styleable.MyGridLayout);
		   columns =typedArray.getInteger(R.styleable.MyGridLayout_columns, 2);
		   // A missing margin attribute falls back to 2, not to the field's 8.
		   margin =typedArray.getInteger(R.styleable.MyGridLayout_margin, 2);
		}
	}

	//总宽度
	private int mMaxChildWidth = 0;
	/**
	 * Written during onLayout and read by the next onMeasure as the content height.
	 */
	private int lastH = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMaxChildWidth = 0;
		count = getChildCount();
		if (count == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		} else if (count % columns == 0) {
			// 能整除
			rows = count / columns;
		} else {
			// 不能整除
			rows = count / columns;
			// Rounds up, so 5 children in 2 columns give 2 and then 3 rows.
			rows = rows + 1;
		}

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				// Indexing is row-major; a null child past the last index ends the inner loop.
				View child = this.getChildAt(columns * i + j);
				if (child == null) {
					break;
				}
				LayoutParams lp = child.getLayoutParams();

				if (child.getVisibility() != View.GONE) {
					// Children are measured at the full parent width and with their height capped
					// by lp.height.
					child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.AT_MOST));
					mMaxChildWidth = Math.max(mMaxChildWidth, child.getMeasuredWidth());
				}

			}
		}
		// height comes from the taller column's bottom in the previous layout pass
		setMeasuredDimension(this.resolveSize(mMaxChildWidth, widthMeasureSpec), this.resolveSize(lastH+margin, heightMeasureSpec));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;

		// count comes from the last onMeasure; with no children there is nothing to place.
		if (count == 0) {
			return;
		}

		// Leaves a margin on both sides and between the columns; width 400, margin 8 and 2 columns
		// give (400-24)/2 = 188.
		int gridW = (width-(margin*(columns+1))) / columns;
		int lastLeftH = 0;
		int lastRightH = 0;
		int fillerHeight = 0;
		int viewIndex =0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				final int gridH ;
				View child = this.getChildAt(columns * i + j);
				if (child == null) {
					return;
				}
				viewIndex++;
				LayoutParams lp = child.getLayoutParams();
				child.measure(MeasureSpec.makeMeasureSpec(gridW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.AT_MOST));

				int top = 0, bottom = 0, columnOffset=0;
				if(child.getTag()==null || !child.getTag().equals(tag)){
					gridH = lp.height;
					// Ties go to the left column. For heights 100 and then 150 with margin 8, the
					// first child goes left at 8..108 and the second goes right at 8..158, x
					// offset 196; a third then goes left at top 116, since 108 is less than 158.
					if (lastLeftH <= lastRightH) {
						//左边补高高度
						lastH = margin + lastLeftH;
						lastLeftH = lastH + gridH;
					} else {
						//右边补
						lastH = margin + lastRightH;
						columnOffset = gridW+margin;
						lastRightH = lastH + gridH;
					}
					top = lastH;
					bottom = lastH + gridH;
					child.layout(margin+columnOffset, top, margin+columnOffset+gridW, bottom);
					// Only a non-filler child that has a tag, is the second-to-last child and is
					// laid out in a changed pass requests another layout.
					if(child.getTag() !=null && count==viewIndex+1 && changed){
						child.requestLayout();
					}
					// Keeps lastH at the taller column's bottom for the next measure.
					lastH = Math.max(lastLeftH, lastRightH);
					
				}else{ //补空位
	
					gridH = lp.height;
					// The gap to fill is the column difference minus one margin; with left 108 and
					// right 158 that is 42, placed at 116..158 in the left column so both columns
					// end at 158.
					fillerHeight = Math.abs(lastLeftH-lastRightH)-margin;
					int fillerWidth=gridW;
					// When the columns are level, the filler becomes a full row of lp.height,
					// 2*gridW+margin wide, and both bottoms move together.
					if(lastLeftH==lastRightH){
						//补空 一行
						lastH = margin + lastLeftH;
						lastLeftH = lastH + gridH;
						lastRightH = lastLeftH;
						fillerHeight = gridH;
						fillerWidth = gridW*2+margin;
					}else{//补空一边
						if(lastLeftH<lastRightH){
							lastH = margin + lastLeftH;
							lastLeftH = lastH + fillerHeight;
						}else{
							//右边补
							lastH = margin + lastRightH;
							columnOffset = gridW+margin;
							lastRightH = lastH + fillerHeight;
						}
					}
					// Re-measures the filler at its exact computed size, replacing the earlier
					// measure at grid width.
					child.measure(MeasureSpec.makeMeasureSpec(fillerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fillerHeight, MeasureSpec.EXACTLY));
					child.layout(margin+columnOffset, lastH,margin+columnOffset+fillerWidth, lastH+fillerHeight);
					// Children in later slots of the same row index are not laid out in this pass,
					// because of the break that follows.
					lastH = lastH +fillerHeight ;
					if(changed)
						child.requestLayout();
					// the filler ends this row; continue with the next one
					break;
				}	
			}
		}

	}
}
