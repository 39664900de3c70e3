/*
 * Converts chat messages into stored favorite records and parses those records back.
 * convertToCollectModel checks the class of the message body, copies its fields into one of the
 * nested models, and returns a pair of a FAV_TYPE number and a JSON string. parseCollectModel
 * takes that same pair back and deserializes the JSON into the model class for the type.
 * CollectAdapter depends on both sides agreeing, because its holders check the parsed model's
 * class against the type.
 */
package com.lorvonix.lib.im.ui.collection.data;

import androidx.core.util.Pair;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmImageMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmLocationMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmVideoMsgBody;
import com.lorvonix.lib.im.base.util.GSonUtil;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfo;

import java.io.Serializable;

public class MsgCollectionModel {

    /**
     * Type numbers stored with each favorite; CollectAdapter also uses them as RecyclerView view
     * types.
     */
    public static final int FAV_TYPE_TEXT = 1;

    public static final int FAV_TYPE_IMG = 2;

    public static final int FAV_TYPE_POS = 3;

    /**
     * The value 4 stays reserved, but no branch here produces or reads it, so parseCollectModel
     * returns null for it.
     */
    @Deprecated
    public static final int FAV_TYPE_REC_POS = 4;

    public static final int FAV_TYPE_VIDEO = 5;
    public static final int FAV_TYPE_CARGO = 6;


    /*
     * 结合具体业务反序列化数据，利用内嵌类返回
     */
    public static Object parseCollectModel(int favType, String collection) {
        Object collectModel;

        // Each case reads the JSON into the class that convertToCollectModel wrote for the same
        // type; 4 and any unlisted number return null, which CollectAdapter's holders then hide.
        switch (favType) {
            case FAV_TYPE_TEXT:
                collectModel = GSonUtil.parseSafely(collection, TxtMsgModel.class);
                break;
            case FAV_TYPE_IMG:
                collectModel = GSonUtil.parseSafely(collection, PicMsgModel.class);
                break;
            case FAV_TYPE_POS:
                collectModel = GSonUtil.parseSafely(collection, LocationMsgModel.class);
                break;
            case FAV_TYPE_VIDEO:
                collectModel = GSonUtil.parseSafely(collection, VideoMsgModel.class);
                break;
            case FAV_TYPE_CARGO:
                collectModel = GSonUtil.parseSafely(collection, CargoMsgModel.class);
                break;
            default:
                collectModel = null;
                break;
        }

        return collectModel;
    }

    /*
     * Msg 转 collection 的数据模型
     */
    public static Pair<Integer, String> convertToCollectModel(YmmMsg message) {
        // Branches test the body class in turn; a body that matches none of them makes the method
        // return null, so callers must handle a null pair.
        if (message.getBody() instanceof YmmCommonTxtMsgBody) {
            YmmCommonTxtMsgBody body = (YmmCommonTxtMsgBody) message.getBody();
            TxtMsgModel txtMsgModel = new MsgCollectionModel.TxtMsgModel(body.getContent());

            return Pair.create(FAV_TYPE_TEXT, GSonUtil.toJsonString(txtMsgModel));

        } else if (message.getBody() instanceof YmmImageMsgBody) {
            YmmImageMsgBody body = (YmmImageMsgBody) message.getBody();
            MsgCollectionModel.PicMsgModel picMsgModel = new MsgCollectionModel.PicMsgModel(body.getFileName(), body.getWidth(), body.getHeight(),
                    body.getUrl(), body.getThumbnail());

            return Pair.create(FAV_TYPE_IMG, GSonUtil.toJsonString(picMsgModel));

        } else if (message.getBody() instanceof YmmLocationMsgBody) {
            YmmLocationMsgBody body = (YmmLocationMsgBody) message.getBody();
            // Province and city come from message attributes rather than from the body, with an
            // empty string passed as the fallback.
            MsgCollectionModel.LocationMsgModel locationMsgModel = new MsgCollectionModel.LocationMsgModel(body.getLatitude(), body.getLongitude(),
                    body.getGcjLat(), body.getGcjLng(), body.getAddress(), body.getAddressTitle(), message.getAttribute("provinceName", ""), message.getAttribute("cityName", ""));

            return Pair.create(FAV_TYPE_POS, GSonUtil.toJsonString(locationMsgModel));

        } else if (message.getBody() instanceof YmmVideoMsgBody) {
            YmmVideoMsgBody body = (YmmVideoMsgBody) message.getBody();
            MsgCollectionModel.VideoMsgModel videoMsgModel = new MsgCollectionModel.VideoMsgModel(body.getFileName(), body.getDuration(), body.getWidth(), body.getHeight(),
                    body.getUrl(), body.getThumbnailUrl());

            return Pair.create(FAV_TYPE_VIDEO, GSonUtil.toJsonString(videoMsgModel));

        } else if (message.getBody() instanceof YmmCardMsgBody && ((YmmCardMsgBody) message.getBody()).getBodyObj() instanceof TradeInfo) {
            TradeInfo bodyObj = (TradeInfo) ((YmmCardMsgBody) message.getBody()).getBodyObj();
            // Arguments follow the constructor's order, so the trade's order id is stored in
            // goodsId and route comes before goods.
            MsgCollectionModel.CargoMsgModel cargoMsgModel =
                    new MsgCollectionModel.CargoMsgModel(
                            bodyObj.getCargoId(),
                            bodyObj.getOrderId(),
                            bodyObj.getRoute(),
                            bodyObj.getGoods(),
                            bodyObj.getDriverName(),
                            bodyObj.getDriverPhone(),
                            bodyObj.getShipperName(),
                            bodyObj.getShipperPhone(),
                            bodyObj.getTime(),
                            bodyObj.getCategory()
                    );
            return Pair.create(FAV_TYPE_CARGO, GSonUtil.toJsonString(cargoMsgModel));
        }
        return null;
    }


    /*
     * 序列化的数据模型
     */

    public static class CargoMsgModel implements IGsonBean, Serializable {
        /**
         * Of these public fields, CollectAdapter reads only route and goods; its displayed time
         * comes from the item, not from this time field.
         */
        public long cargoId;
        public long goodsId;
        public String driverName;
        public String driverPhone;
        public String goods;
        public String route;
        public String shipperName;
        public String shipperPhone;
        public long time;
        public String category;

        public CargoMsgModel(long cargoId, long goodsId, String route, String goods, String driverName, String driverPhone
                , String shipperName, String shipperPhone, long time, String category) {
            this.cargoId = cargoId;
            this.goodsId = goodsId;
            this.route = route;
            this.goods = goods;
            this.driverName = driverName;
            this.driverPhone = driverPhone;
            this.shipperName = shipperName;
            this.shipperPhone = shipperPhone;
            this.time = time;
            this.category = category;
        }
    }

    public static class VideoMsgModel implements IGsonBean, Serializable {
        public String filename;
        public int length;
        /**
         * The constructor sets this from width and height; the getters below guard against it
         * being null.
         */
        public Size size;
        public String url;
        public String thumb_url;

        /**
         * length receives the body's duration, as passed by convertToCollectModel.
         */
        public VideoMsgModel(String filename, int length, float width, float height, String url, String thumb_url) {
            this.length = length;
            this.filename = filename;
            this.url = url;
            this.thumb_url = thumb_url;

            size = new Size(width, height);
        }

        public float getWidth() {
            // Returns 0 instead of throwing when size is null.
            return size == null ? 0 : size.width;
        }

        public float getHeight() {
            return size == null ? 0 : size.height;
        }
    }

    public static class TxtMsgModel implements IGsonBean, Serializable {
        public String content;

        public TxtMsgModel(String content) {
            this.content = content;
        }
    }

    public static class PicMsgModel implements IGsonBean, Serializable {
        public String filename;
        public Size size;
        /**
         * Thumbnail address, which may be empty; ImgHolder then loads url instead.
         */
        public String thumb_url;
        public String url;

        public PicMsgModel(String filename, float width, float height, String url, String thumb_url) {
            this.filename = filename;
            this.thumb_url = thumb_url;
            this.url = url;

            this.size = new Size(width, height);
        }

        public float getWidth() {
            return size == null ? 0 : size.width;
        }

        public float getHeight() {
            return size == null ? 0 : size.height;
        }
    }

    public static class LocationMsgModel implements IGsonBean, Serializable {
        public String address;
        /**
         * Coordinates use boxed Double fields that can hold null, while the constructor accepts
         * only primitive values.
         */
        public Double lat;
        public Double lng;
        public Double gcjLat;
        public Double gcjLng;
        public String addressName;
        public String provinceName;
        public String cityName;

        public LocationMsgModel(double lat, double lng, double gcjLat, double gcjLng, String address, String addressName, String provinceName, String cityName) {
            this.lat = lat;
            this.lng = lng;
            this.gcjLat = gcjLat;
            this.gcjLng = gcjLng;
            this.address = address;
            this.addressName = addressName;
            this.provinceName = provinceName;
            this.cityName = cityName;
        }
    }

    public static class Size implements IGsonBean, Serializable {
        public float height;
        public float width;

        /**
         * Takes width first even though height is declared first; every caller here passes the
         * body's width and then its height.
         */
        public Size(float width, float height) {
            this.height = height;
            this.width = width;
        }
    }
}
