/*
 * Bundles the options for a business request, such as the result model, loading and cover display
 * flags, cancel behaviour, jump settings, server callbacks and extra data, into a model built
 * through a fluent builder. The outer model stores only a reference to the builder and reads every
 * value live from it. Any later change to the builder, or a call to the list-mutating methods, is
 * therefore visible through every model created from that builder. The builder can also be written
 * to and read from a Parcel, but only a subset of its fields survives that round trip.
 */
package ctrip.business.login.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ctrip.business.base.cachebean.CacheBean;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.login.view.interfaces.BaseServerInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 业务发送Model
 *
 */
public class CtripBussinessExchangeModel {

    /**
     * The only state of the model. It is not copied, so two models created from one builder share
     * all values and the same server interface list.
     */
    public BussinessSendModelBuilder builder;

    public CtripBussinessExchangeModel(BussinessSendModelBuilder builder) {
        this.builder = builder;
    }

    public SenderResultModel getResultModel() {
        return builder.resultModel;
    }

    public boolean isbIsCancleable() {
        return builder.bIsCancleable;
    }

    public boolean isbIsShowErrorInfo() {
        return builder.bIsShowErrorInfo;
    }

    public boolean isbGoBack() {
        return builder.bGoBack;
    }

    public boolean isbShowProcess() {
        return builder.bShowProcess;
    }

    public String getProcessText() {
        return builder.processText;
    }

    public String getJumpCode() {
        return builder.jumpCode;
    }

    public boolean isbShowCover() {
        return builder.bShowCover;
    }

    public CacheBean getViewData() {
        return builder.viewData;
    }

    public boolean isJumpFirst() {
        return builder.jumpFirst;
    }

    public String getFromUrl() {
        return builder.fromUrl;
    }

    public int getRequestCode() {
        return builder.requestCode;
    }

    public int getFlags() {
        return builder.flags;
    }

    public ArrayList<BaseServerInterface> getServerInterface() {
        return builder.baseServerInterfaces;
    }

    public boolean isLeft() {
        return builder.isLeft;
    }

    /**
     * Empties the builder's list in place, which affects every model sharing this builder.
     */
    public void clearServerInterface() {
        builder.clearServerInterface();
    }

    public View.OnClickListener getCancleLoadingListener() {
        return builder.cancleLoadingListener;
    }

    /**
     * Delegates to the builder, which ignores null and any interface already present by equals.
     */
    public void addServerInterface(BaseServerInterface serverInterface) {
        builder.addServerInterface(serverInterface);
    }

    /**
     * Unlike addServerInterface, addAll keeps duplicates and null elements from the given list. A
     * null argument only ensures the list exists.
     */
    public void addServerInterfaces(ArrayList<BaseServerInterface> serverInterfaces) {
        if (builder.baseServerInterfaces == null) {
            builder.baseServerInterfaces = new ArrayList<BaseServerInterface>();
        }
        if (serverInterfaces != null) {
            builder.baseServerInterfaces.addAll(serverInterfaces);
        }
    }

    /**
     * 获取扩展数据
     */
    public Bundle getExtraBundle() {
        return builder.mExtraData;
    }

    public HashMap<String, String> getHashMap() {
        return builder.hashMap;
    }

    public int getFragmentId() {
        return builder.fragmentId;
    }

    /**
     * Builds an independent builder that keeps resultModel, fromUrl, cover, goBack, cancelable,
     * showProcess, requestCode, flags, listener, processText, extra bundle and fragmentId.
     * jumpFirst, viewData, error-info flag, jumpCode, isLeft, hashMap and the server interfaces
     * return to their defaults. The bundle and listener are the same objects, not duplicates.
     */
    public CtripBussinessExchangeModel copy() {
        BussinessSendModelBuilder bussinessBuilder = new BussinessSendModelBuilder(builder.resultModel);
        bussinessBuilder.setFromUrl(builder.fromUrl)
                .setbShowCover(builder.bShowCover)
                .setbGoBack(builder.bGoBack)
                .setbIsCancleable(builder.bIsCancleable)
                .setbShowProcess(builder.bShowProcess)
                .setRequestCode(builder.requestCode)
                .setFlags(builder.flags)
                .setCancleLoadingListener(builder.cancleLoadingListener)
                .setProcessText(builder.processText)
                .setExtraData(builder.mExtraData)
                .setFragmentId(builder.fragmentId);
            // setFragmentId returns void, so it must end the chain above, and create is called
            // separately.
            return bussinessBuilder.create();
    }

    /**
     * Mutable settings holder whose setters return this for chaining. The exceptions are
     * setHashMap and setFragmentId, which return nothing.
     */
    public static class BussinessSendModelBuilder implements Parcelable {
        protected SenderResultModel resultModel;
        protected String fromUrl = "";
        protected boolean jumpFirst = false;
        protected CacheBean viewData;
        protected boolean bShowCover = false;
        protected boolean bIsCancleable = false;
        protected boolean bIsShowErrorInfo = false;
        protected boolean bGoBack = false;
        protected boolean bShowProcess = false;
        protected String processText = "";
        protected String jumpCode = "";
        protected View.OnClickListener cancleLoadingListener;
        /**
         * Initialised non-null and kept in insertion order. addServerInterface prevents
         * duplicates, but direct field access does not.
         */
        protected ArrayList<BaseServerInterface> baseServerInterfaces = new ArrayList<BaseServerInterface>();
        public boolean isLeft = true;
        public int requestCode = -1;
        public int flags = 0;
        public int fragmentId = -1;
        public Bundle mExtraData;
        /**
         * Reads fields in exactly the order writeToParcel writes them, so the two methods must
         * change together. viewData, the listener, server interfaces, isLeft, requestCode, flags
         * and fragmentId are not parcelled and keep their field defaults.
         */
        public BussinessSendModelBuilder(Parcel source) {
            resultModel = (SenderResultModel) source.readSerializable();
            fromUrl = (String) source.readValue(String.class.getClassLoader());
            jumpFirst = (Boolean) source.readValue(Boolean.class.getClassLoader());
            bShowCover = (Boolean) source.readValue(Boolean.class.getClassLoader());
            bIsCancleable = (Boolean) source.readValue(Boolean.class.getClassLoader());
            bIsShowErrorInfo = (Boolean) source.readValue(Boolean.class.getClassLoader());
            bGoBack = (Boolean) source.readValue(Boolean.class.getClassLoader());
            bShowProcess = (Boolean) source.readValue(Boolean.class.getClassLoader());
            processText = (String) source.readValue(String.class.getClassLoader());
            jumpCode = (String) source.readValue(String.class.getClassLoader());
            mExtraData = source.readBundle();
            // readMap fills an existing map, so one must be allocated first. After unparcelling,
            // hashMap is therefore never null, while the other constructors leave it null.
            hashMap = new HashMap<String, String>();
            source.readMap(hashMap,HashMap.class.getClassLoader());
        }
        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            this.resultModel = senderResultModel;
        }

        public BussinessSendModelBuilder() {
        }

        public void clearServerInterface() {
            baseServerInterfaces.clear();
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean bIsCancleable) {
            this.bIsCancleable = bIsCancleable;
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean bIsShowErrorInfo) {
            this.bIsShowErrorInfo = bIsShowErrorInfo;
            return this;
        }

        public BussinessSendModelBuilder setbGoBack(boolean bGoBack) {
            this.bGoBack = bGoBack;
            return this;
        }

        public BussinessSendModelBuilder setbShowProcess(boolean bShowProcess) {
            this.bShowProcess = bShowProcess;
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            this.processText = processText;
            return this;
        }

        public BussinessSendModelBuilder setJumpCode(String jumpCode) {
            this.jumpCode = jumpCode;
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean bShowCover) {
            this.bShowCover = bShowCover;
            return this;
        }

        /**
         * Recreates the list if it was nulled. It skips null and any entry for which contains
         * (equals) is already true.
         */
        public BussinessSendModelBuilder addServerInterface(BaseServerInterface serverInterface) {
            if (baseServerInterfaces == null) {
                baseServerInterfaces = new ArrayList<BaseServerInterface>();
            }
            if (serverInterface != null && !baseServerInterfaces.contains(serverInterface))
                baseServerInterfaces.add(serverInterface);
            return this;
        }

        public BussinessSendModelBuilder setViewData(CacheBean viewData) {
            this.viewData = viewData;
            return this;
        }

        public BussinessSendModelBuilder setCancleLoadingListener(View.OnClickListener listener) {
            this.cancleLoadingListener = listener;
            return this;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            this.jumpFirst = jumpFirst;
            return this;
        }

        public BussinessSendModelBuilder setFromUrl(String fromUrl) {
            this.fromUrl = fromUrl;
            return this;
        }

        public BussinessSendModelBuilder setLeft(boolean isleft) {
            this.isLeft = isleft;
            return this;
        }

        public BussinessSendModelBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public BussinessSendModelBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public BussinessSendModelBuilder setExtraData(Bundle mExtraData) {
            this.mExtraData = mExtraData;
            return this;
        }

        public HashMap<String, String> hashMap;

        public void setHashMap(HashMap<String, String> hashMap) {
            this.hashMap = hashMap;
        }

        public void setFragmentId(int fragmentId) {
            this.fragmentId = fragmentId;
        }

        /**
         * Wraps this same builder without copying. Later setter calls therefore change the
         * returned model too.
         */
        public CtripBussinessExchangeModel create() {
            return new CtripBussinessExchangeModel(this);
        }

//          ====== parcelable implementation ======

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcelable flags parameter shadows the flags field, and that field is not
            // written. resultModel must be Serializable for writeSerializable to succeed.
            dest.writeSerializable(this.resultModel);
            dest.writeValue(this.fromUrl);
            dest.writeValue(this.jumpFirst);
            dest.writeValue(this.bShowCover);
            dest.writeValue(this.bIsCancleable);
            dest.writeValue(this.bIsShowErrorInfo);
            dest.writeValue(this.bGoBack);
            dest.writeValue(this.bShowProcess);
            dest.writeValue(this.processText);
            dest.writeValue(this.jumpCode);
            dest.writeBundle(this.mExtraData);
            dest.writeMap(this.hashMap);
        }

        /**
         * Required by Parcelable to rebuild instances. It routes to the Parcel constructor.
         */
        public static final Parcelable.Creator<BussinessSendModelBuilder> CREATOR = new Parcelable.Creator<BussinessSendModelBuilder>() {
            @Override
            public BussinessSendModelBuilder[] newArray(int size) {
                return new BussinessSendModelBuilder[size];
            }

            @Override
            public BussinessSendModelBuilder createFromParcel(Parcel source) {
                return new BussinessSendModelBuilder(source);
            }
        };
    }
}
