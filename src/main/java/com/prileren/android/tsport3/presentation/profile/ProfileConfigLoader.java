/*
 * Reads the bundled profile_config XML once into a static list of UserInfo.UserItem entries and
 * returns that same list on every later call. Each start tag other than Items is mapped to a
 * UserItemType by its tag name. A known type gets a new item filled from the key, unit, min_value,
 * max_value, interval and value attributes. Parse or I/O errors are logged, and the list built up
 * to that point is returned.
 */
package com.prileren.android.tsport3.presentation.profile;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.UserInfo;

import java.io.IOException;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

/**
 * Used to parse the xml file of default configuration.
 */

public class ProfileConfigLoader {

  private static final String XML_TAG_ITEMS = "Items";

  private static final String XML_ATTR_KEY = "key";
  private static final String XML_ATTR_MIN_VALUE = "min_value";
  private static final String XML_ATTR_MAX_VALUE = "max_value";
  private static final String XML_ATTR_UNIT = "unit";
  private static final String XML_ATTR_INTERVAL = "interval";
  private static final String XML_ATTR_value = "value";

  /**
   * Lazy cache; once set, it is returned as is, even if the first parse stopped early on an error.
   */
  private static LinkedList<UserInfo.UserItem> mUserItemList;

  /**
   * Load the default config.
   *
   * @return a LinkedList contains several {@link com.prileren.android.tsport3.presentation.model.UserInfo.UserItem}.
   */
  public static LinkedList<UserInfo.UserItem> load(Context context) {
    if (mUserItemList != null) {
      return mUserItemList;
    }

    mUserItemList = new LinkedList<>();
    XmlResourceParser xmlResourceParser = context.getResources().getXml(R.xml.profile_config);

    try {
      UserInfo.UserItem userItem = null;
      // getEventType reads the current event, and next at the loop's end moves on until
      // END_DOCUMENT.
      while (XmlPullParser.END_DOCUMENT != xmlResourceParser.getEventType()) {
        //Every item has a start label and a end label.
        if (XmlPullParser.START_TAG == xmlResourceParser.getEventType()) {
          // Find the label we need.
          if (!XML_TAG_ITEMS.equals(xmlResourceParser.getName())) {
            // The tag name itself selects the item type; tags that fromString does not recognize
            // give INVALID.
            UserInfo.UserItemType type = UserInfo.UserItemType.fromString(xmlResourceParser.getName());
            if (UserInfo.UserItemType.INVALID != type) {
              userItem = new UserInfo.UserItem();
              userItem.setType(type);
              // Stores the resource id of the key, not its text; a missing key gives
              // android.R.id.empty.
              userItem.setKey(
                  xmlResourceParser.getAttributeResourceValue(null, XML_ATTR_KEY, android.R.id.empty));
              userItem.setUnit(context.getResources().getString(
                  xmlResourceParser.getAttributeResourceValue(null, XML_ATTR_UNIT, android.R.id.empty)));
              // Missing numbers default to 0, and interval to 1; a tag with only min_value="30"
              // gives min 30, max 0, interval 1.
              userItem.setMinValue(xmlResourceParser.getAttributeIntValue(null, XML_ATTR_MIN_VALUE,
                  0));
              userItem.setMaxValue(xmlResourceParser.getAttributeIntValue(null, XML_ATTR_MAX_VALUE,
                  0));
              userItem.setInterval(xmlResourceParser.getAttributeIntValue(null, XML_ATTR_INTERVAL,
                  1));
              userItem.setValue(xmlResourceParser.getAttributeIntValue(null, XML_ATTR_value,
                  0));
            }
            // This runs for INVALID types too, appending the previous item again, or null if no
            // valid tag came before.
            mUserItemList.add(userItem);
          }
        }
        xmlResourceParser.next();
      }
    } catch (XmlPullParserException e) {
      Timber.e("Load the default profile failed: " + e.getMessage());
    } catch (IOException e) {
      Timber.e("Load the default profile failed: " + e.getMessage());
    }
    return mUserItemList;
  }

}
