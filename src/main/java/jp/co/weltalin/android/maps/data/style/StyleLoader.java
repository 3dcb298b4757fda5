/*
 * Builds two indexes of drawing styles, one keyed by style id and one by draw order, plus a set of
 * known order ids and per-order line-width-fix flags. loadStyles walks style XML with a pull
 * parser and creates a style for each area, line, text, mark or routenum element, using the id of
 * the enclosing style element. It hands the attributes and text of descendant tags to that style's
 * addTag, keeping the open-element path and the out_of_tag flag to know which tag the text belongs
 * to. After a full parse, related links each text style to mark styles under the same style id.
 * Errors are logged and stop loading, and whatever was added before stays in the indexes.
 */
package jp.co.weltalin.android.maps.data.style;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.weltalin.android.maps.DebugLog;

import org.xmlpull.v1.XmlPullParser;

/** スタイルローダ */
public class StyleLoader {

    /** 描画順ID */
    private SparseIntArray orders = null;
    /** 線幅固定情報 */
    private SparseArray<Boolean> linewidthfixs = null;
    /** 描画順IDごとのスタイルリスト */
    private SparseArray<ArrayList<OrderStyle>> orderListMap = null;
    /** 描画スタイルIDごとのスタイルリスト */
    private SparseArray<ArrayList<OrderStyle>> styleListMap = null;
    /** tagのON/OFF */
    private boolean out_of_tag = false;

    /** コンストラクタ */
    public StyleLoader() {
        // All four collections start empty here; the shown methods only add to them and never
        // clear them.
        orders = new SparseIntArray();
        linewidthfixs = new SparseArray<Boolean>();
        orderListMap = new SparseArray<ArrayList<OrderStyle>>();
        styleListMap = new SparseArray<ArrayList<OrderStyle>>();
    }

    /** スタイルを追加する */
    public void addStyle(OrderStyle style) {
        // Indexes by style id first, then by draw order; both indexes hold the same instance.
        addToStyleListMap(style);
        addToOrderListMap(style);
    }

    /** スタイルリストに登録する */
    private void addToStyleListMap(OrderStyle style) {
        int styleid = style.getStyleid();
        ArrayList<OrderStyle> orderList = styleListMap.get(styleid);
        // The first style for an id creates its list, and later ones are appended in arrival
        // order, which related relies on when it keeps the last text or route style.
        if (orderList == null) {
            orderList = new ArrayList<OrderStyle>();
            styleListMap.put(styleid, orderList);
        }
        orderList.add(style);
    }

    /** 順番リストに登録する */
    private void addToOrderListMap(OrderStyle style) {
        int order = style.getOrder();
        ArrayList<OrderStyle> styleList = orderListMap.get(order);
        if (styleList == null) {
            styleList = new ArrayList<OrderStyle>();
            // append is SparseArray's fast path for ascending keys and falls back to a normal
            // insert for smaller ones, so order ids need not arrive sorted.
            orderListMap.append(order, styleList);
        }
        styleList.add(style);
    }

    private static final String ORDERELEM = "orderelem";

    public void loadOrders(InputStream in) {

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only orderelem start tags matter; their order attribute becomes both key
                        // and value, so orders works as a set of known order ids.
                        if (parser.getName().equals(ORDERELEM)) {
                            // A missing or non-numeric order throws NumberFormatException, which
                            // the catch below logs, ending the load and keeping the orders read so
                            // far.
                            Integer order = Integer.valueOf(parser.getAttributeValue(null, "order"));
                            orders.append(order, order);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    public void loadStyles(InputStream in) {
        String name = "";
        String styleid = "";
        ArrayList<String> path = new ArrayList<String>();
        HashMap<String, String> attr = null;
        OrderStyle currentStyle = null;
        // Taken from the enclosing style element and handed to the text and mark styles created
        // inside it.
        boolean isOverlap = false;
        int eventType = XmlPullParser.END_DOCUMENT;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Reset for each new tag so its text is accepted; END_TAG sets it again so
                        // whitespace between a closing tag and the next opening tag is dropped.
                        out_of_tag = false;
                        name = parser.getName();
                        // path mirrors the stack of open elements that addTag reads the parent
                        // from.
                        path.add(name);
                        if (name.equals("style")) {
                            // This id string is used for every feature element until the next
                            // style element.
                            styleid = parser.getAttributeValue(null, "id");
                            if ("yes".equals(parser.getAttributeValue(null, "overlap"))) {
                                isOverlap = true;
                            } else {
                                isOverlap = false;
                            }
                        } else if (name.equals("area")) { /* 面 */
                            currentStyle = new AreaStyle(styleid, parser);
                            // Registered as soon as the element opens, before its child tags are
                            // read, so the children update a style that is already in both
                            // indexes.
                            addToOrderListMap(currentStyle);
                            addToStyleListMap(currentStyle);

                            // A fresh attribute map for each feature element. All its child tags
                            // add into this one map, so a later child overwrites same-named
                            // attributes of an earlier one.
                            attr = new HashMap<String, String>();
                        } else if (name.equals("line")) { /* 線 */
                            currentStyle = new LineStyle(styleid, parser);
                            addToOrderListMap(currentStyle);
                            addToStyleListMap(currentStyle);

                            attr = new HashMap<String, String>();
                        } else if (name.equals("text")) { /* 文字 */
                            currentStyle = new TextStyle(styleid, isOverlap, parser);
                            addToOrderListMap(currentStyle);
                            addToStyleListMap(currentStyle);

                            attr = new HashMap<String, String>();
                        } else if (name.equals("vectormark")
                                || name.equals("bitmapmark")) {
                            currentStyle = new MarkStyle(styleid, isOverlap, name, parser,
                                    OrderStyle.TYPE_ICON);
                            addToOrderListMap(currentStyle);
                            addToStyleListMap(currentStyle);

                            attr = new HashMap<String, String>();
                        } else if (name.equals("routenum")) {
                            currentStyle = new MarkStyle(styleid, isOverlap, name, parser,
                                    OrderStyle.TYPE_ROUTE);
                            addToOrderListMap(currentStyle);
                            addToStyleListMap(currentStyle);

                            attr = new HashMap<String, String>();

                        } else { /* 属性 */
                            // Any other tag copies its attributes into attr. attr is null until
                            // the first feature element, so a tag with attributes before that
                            // throws NullPointerException, which ends the load through the catch.
                            int attributeCount = parser.getAttributeCount();
                            for (int i = 0; i < attributeCount; i++) {
                                attr.put(parser.getAttributeName(i),
                                        parser.getAttributeValue(i));
                            }
                        }
                        // Self-closing tags produce no TEXT event, so addTag is called here with
                        // empty text. currentStyle must already be set, because an empty tag
                        // before the first feature element throws NullPointerException.
                        if (parser.isEmptyElementTag()) {
                            currentStyle.addTag(path, name, attr, "");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        out_of_tag = true;
                        // Pops the name pushed at the matching start tag.
                        path.remove(path.size() - 1);
                        break;
                    case XmlPullParser.TEXT:
                        // name is the most recent start tag, so text goes to the innermost open
                        // tag only while no end tag has followed it.
                        if (currentStyle != null && !out_of_tag) {
                            currentStyle.addTag(path, name, attr, parser.getText().trim());
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Linking runs only after the whole document is read, when every style-id list is
            // complete; a parse error skips it.
            this.related();
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    public SparseIntArray getOrders() {
        return orders;
    }

    public SparseArray<Boolean> getLinewidthfixs() {
        return linewidthfixs;
    }

    /**
     * 描画スタイルIDから描画スタイルリストを取得する
     */
    public ArrayList<OrderStyle> getStylesByStyleId(int styleid) {
        ArrayList<OrderStyle> list = styleListMap.get(styleid);
        // For an unknown id this returns a fresh empty list that is not stored, so adding to it
        // registers nothing, while a found list is the live index entry.
        return list == null ? new ArrayList<OrderStyle>() : list;
    }

    /**
     * 描画順IDから描画スタイルリストを取得する
     */
    public ArrayList<OrderStyle> getStyles(int orderid) {
        ArrayList<OrderStyle> list = orderListMap.get(orderid);
        return list == null ? new ArrayList<OrderStyle>() : list;
    }

    public void addOders(int order) {
        this.orders.append(order, order);
    }

    public void addLinewidthfixs(int order, boolean linewidthfix) {
        this.linewidthfixs.append(order, linewidthfix);
    }

    /**
     * The text and area arguments are dereferenced without null checks and must be non-null; the
     * other four are skipped when null. The insertion order here sets the list order under each
     * key, and this method does not run related.
     */
    public void addBothList(AreaStyle areastylelist,
            SpecialLineStyle splinestylelist, TextStyle textstylelist,
            MarkStyle markstylelist, MarkStyle routstylelist,
            JRLineStyle jrlinestylelist) {
        if (splinestylelist != null) {
            addToOrderListMap(splinestylelist);
            addToStyleListMap(splinestylelist);
        }
        if (textstylelist.hasStyletype()) {
            addToOrderListMap(textstylelist);
            addToStyleListMap(textstylelist);
        }
        if (areastylelist.hasStyletype()) {
            addToOrderListMap(areastylelist);
            addToStyleListMap(areastylelist);
        }
        if (markstylelist != null) {
            addToOrderListMap(markstylelist);
            addToStyleListMap(markstylelist);
        }

        if (routstylelist != null) {
            addToOrderListMap(routstylelist);
            addToStyleListMap(routstylelist);
        }
        if (jrlinestylelist != null) {
            addToOrderListMap(jrlinestylelist);
            addToStyleListMap(jrlinestylelist);
        }
    }

    public void addBothListLine(LineStyle jrlinestylelist) {

        if (jrlinestylelist != null) {
            addToOrderListMap(jrlinestylelist);
            addToStyleListMap(jrlinestylelist);
        }
    }

    /**
     * Flips the flag that decides whether TEXT events are passed to the current style.
     */
    public void change_outof_tag() {
        if (out_of_tag) {
            out_of_tag = false;
        } else {
            out_of_tag = true;
        }
    }

    /**
     * For each style id, the last TEXT style and the last ROUTE style in list order win, and all
     * ICON styles are gathered; the casts assume styleType matches the class.
     */
    public void related() {
        TextStyle text;
        MarkStyle routemark;
        ArrayList<MarkStyle> nummarkList;
        int size = styleListMap.size();
        for (int loop = 0; loop < size; loop++) {
            nummarkList = new ArrayList<MarkStyle>();
            text = null;
            routemark = null;
            ArrayList<OrderStyle> orderList = styleListMap.valueAt(loop);
            for (OrderStyle orderStyle : orderList) {
                if (orderStyle.getStyleType() == OrderStyle.TYPE_TEXT) {
                    text = (TextStyle) orderStyle;
                } else if (orderStyle.getStyleType() == OrderStyle.TYPE_ICON) {
                    nummarkList.add((MarkStyle)orderStyle);
                } else if (orderStyle.getStyleType() == OrderStyle.TYPE_ROUTE) {
                    routemark = (MarkStyle)orderStyle;
                }
            }
            // Links the text to the first icon with the same draw order: with text at order 40 and
            // icons at 30 and 40, the icon at 40 is linked and the search stops.
            if (text != null && !nummarkList.isEmpty()) {
                for (MarkStyle mark : nummarkList) {
                    if (text.getOrder() == mark.getOrder()) {
                        text.setMarkStyles(new MarkStyle[] {
                            mark
                        });
                        mark.setTextStyle(text);
                        break;
                    }
                }
            }
            // A route mark is passed to the text after any icon match, so its setMarkStyles call
            // is the later of the two.
            if (text != null && routemark != null) {
                text.setMarkStyles(new MarkStyle[] {
                    routemark
                });
                routemark.setTextStyle(text);
            }
        }
    }

}
