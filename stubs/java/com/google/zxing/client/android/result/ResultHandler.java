// Stand-in of the zxing Android client's result handlers (com.google.zxing.client.android.result,
// part of the zxing app, not of a served library), built on zxing core's ParsedResult: the text to
// show and the actions of a result by its type. A URL opens; a phone number dials; an e-mail
// address, SMS or MMS is written; a geo point shows on a map; a contact is added; a calendar event
// is added; a product, ISBN or anything else is searched for on the web.
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;

/**
 * One concrete class switches on getType() for every result type, where the zxing app's
 * ResultHandler is abstract, with a subclass per type.
 */
public class ResultHandler {
	private final Activity activity;
	private final ParsedResult result;

	ResultHandler(Activity activity, ParsedResult result) {
		this.activity = activity;
		this.result = result;
	}

	public ParsedResult getResult() {
		return result;
	}

	public CharSequence getDisplayContents() {
		return result.getDisplayResult().replace("\r", "");
	}

	/**
	 * A fixed one button, where the zxing app's handlers give some result types several.
	 */
	public int getButtonCount() {
		return 1;
	}

	/**
	 * The index is ignored; every index gets the type's single label.
	 */
	public CharSequence getButtonText(int index) {
		switch (result.getType()) {
		case URI:
			return "打开网址";
		case TEL:
			return "拨打电话";
		case EMAIL_ADDRESS:
			return "发送邮件";
		case SMS:
			return "发送短信";
		case GEO:
			return "显示地图";
		case ADDRESSBOOK:
			return "添加联系人";
		case CALENDAR:
			return "添加到日历";
		default:
			return "网络搜索";
		}
	}

	/**
	 * The index is ignored, so every press runs the type's one action.
	 */
	public void handleButtonPress(int index) {
		Intent intent;
		switch (result.getType()) {
		case URI:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((URIParsedResult) result).getURI()));
			break;
		case TEL:
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse(((TelParsedResult) result).getTelURI()));
			break;
		case EMAIL_ADDRESS: {
			EmailAddressParsedResult email = (EmailAddressParsedResult) result;
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_EMAIL, email.getTos());
			intent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
			intent.putExtra(Intent.EXTRA_TEXT, email.getBody());
			break;
		}
		case SMS: {
			SMSParsedResult sms = (SMSParsedResult) result;
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms.getNumbers()[0]));
			intent.putExtra("sms_body", sms.getBody());
			break;
		}
		case GEO:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((GeoParsedResult) result).getGeoURI()));
			break;
		case ADDRESSBOOK: {
			AddressBookParsedResult card = (AddressBookParsedResult) result;
			intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
			putFirst(intent, ContactsContract.Intents.Insert.NAME, card.getNames());
			putFirst(intent, ContactsContract.Intents.Insert.PHONE, card.getPhoneNumbers());
			putFirst(intent, ContactsContract.Intents.Insert.EMAIL, card.getEmails());
			putFirst(intent, ContactsContract.Intents.Insert.POSTAL, card.getAddresses());
			if (card.getOrg() != null)
				intent.putExtra(ContactsContract.Intents.Insert.COMPANY, card.getOrg());
			break;
		}
		case CALENDAR: {
			CalendarParsedResult event = (CalendarParsedResult) result;
			intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStart().getTime());
			if (event.getEnd() != null)
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEnd().getTime());
			intent.putExtra(CalendarContract.Events.TITLE, event.getSummary());
			intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
			intent.putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription());
			break;
		}
		default:
			intent = new Intent(Intent.ACTION_WEB_SEARCH);
			intent.putExtra(SearchManager.QUERY, getDisplayContents().toString());
			break;
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可以处理此内容的应用", Toast.LENGTH_SHORT).show();
		}
	}

	private static void putFirst(Intent intent, String key, String[] values) {
		if (values != null && values.length > 0)
			intent.putExtra(key, values[0]);
	}
}
