/*
 * Dispatches a prepared business request from a fragment or activity. getTargetNow reads the
 * model's SenderResultModel and flags to pick a path: show an error dialog when sending isn't
 * allowed, navigate through goNext when jumpFirst is set, complete synchronously with an empty
 * response, or run on the ThreadPool behind an optional progress dialog. On the async path the
 * model's server interface list goes to the CtripViewDataHandler that receives the result. The
 * token is appended to the tokenList of the calling CtripServiceFragment and activity.
 */
package ctrip.business.base.view.manager;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import ctrip.business.base.cachebean.CacheBean;
import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.logical.ThreadPool;
import ctrip.business.login.model.CtripBussinessExchangeModel;
import ctrip.business.login.model.CtripDialogExchangeModel;
import ctrip.business.login.model.CtripDialogType;
import ctrip.business.login.model.CtripPageExchangeModel;
import ctrip.business.login.model.FragmentInfoModel;
import ctrip.business.login.util.LogUtil;
import ctrip.business.login.view.CtripBaseActivity;
import ctrip.business.login.view.fragment.CtripBaseFragmentV2;
import ctrip.business.login.view.fragment.CtripServiceFragment;
import ctrip.business.login.view.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.login.view.fragment.helper.CtripFragmentExchangeController;
import ctrip.business.login.view.fragment.helper.CtripViewDataHandler;
import ctrip.business.login.view.fragment.helper.FragmentInfoConfig;
import ctrip.business.login.view.interfaces.BaseServerInterface;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 类说明：发送网络请求控制类
 */
public class CtripServerManager {

    /**
     * 立即执行网络请求
     *
     * @param bussinessSendModel
     * @param fragment
     */
    public static void getTargetNow(CtripBussinessExchangeModel bussinessSendModel, Fragment fragment,
                                    CtripBaseActivity baseActivityV2) {
        // Checks run in a fixed order: a null result model only logs, and an unsendable one shows
        // an error. jumpFirst navigates without sending, and only then does isUnSync choose
        // between the async and synchronous paths.
        SenderResultModel senderResultModel = bussinessSendModel.getResultModel();
        CtripProcessDialogFragmentV2 baseDialogFragmentV2 = null;
        if (null != senderResultModel) {
            if (senderResultModel.isCanSender()) {
                if (!bussinessSendModel.isJumpFirst()) {
                    if (senderResultModel.isUnSync()) {
                        // The progress dialog appears only on the async path when bShowCover is
                        // set. It is keyed by the request token, built with backable and spaceable
                        // off, and shows the model's process text.
                        if (bussinessSendModel.isbShowCover()) {
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                    CtripDialogType.PROGRESS, senderResultModel.getToken());
                            // 构先dialog 判断是不是可取消此次业务
                            builder.setBackable(false).setSpaceable(false)
                                    .setDialogContext(bussinessSendModel.getProcessText());
                            // A non-cancelable business also sets bussinessCancleable false. Both
                            // branches show the dialog through the activity's support fragment
                            // manager, so baseActivityV2 must be non-null whenever a cover is
                            // requested.
                            if (bussinessSendModel.isbIsCancleable()) {
                                baseDialogFragmentV2 = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(baseActivityV2.getSupportFragmentManager(),
                                        builder.creat(), fragment, baseActivityV2);
                            } else {
                                baseDialogFragmentV2 = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(baseActivityV2.getSupportFragmentManager(),
                                        builder.setBussinessCancleable(false).creat(), fragment, baseActivityV2);
                            }
                        }
                        // 遍历业务接口列表，通知业务开始
                        ArrayList<BaseServerInterface> arrayList = new ArrayList<>();
                        // Listeners are notified from a copy of the list, so a bussinessStar
                        // callback that edits the model's list doesn't disturb the loop; null
                        // entries are skipped.
                        arrayList.addAll(bussinessSendModel.getServerInterface());
                        for (BaseServerInterface baseServerInterface : arrayList) {
                            if (null != baseServerInterface) {
                                baseServerInterface.bussinessStar(senderResultModel);
                            }
                        }
                        if (null != baseDialogFragmentV2) {
                            // The dialog is inserted at index 0 only after the start
                            // notifications, so it never receives bussinessStar but is first in
                            // the list handed to the data handler.
                            bussinessSendModel.getServerInterface().add(0, baseDialogFragmentV2);
                        }
                        // 创建数据获取的Handle并将其添加到任务列表
                        CtripViewDataHandler ctripViewDataHandler = new CtripViewDataHandler(
                                senderResultModel.getToken());
                        ctripViewDataHandler.setServerInterfaceList(bussinessSendModel.getServerInterface());
                        // The goBack flag travels with the handler, while the synchronous path
                        // passes it straight to bussinessSuccess.
                        ctripViewDataHandler.setmIsGoback(bussinessSendModel.isbGoBack());
                        // 将取数据的任务添加到线程池
                        ThreadPool.getInstance().getResponseModel(senderResultModel.getToken(), ctripViewDataHandler,
                                Message.obtain());
                        // The token is recorded on the fragment only when it is a
                        // CtripServiceFragment (which also rules out null), and on the activity
                        // whenever one is given.
                        if (fragment != null && fragment instanceof CtripServiceFragment) {
                            ((CtripServiceFragment) fragment).tokenList.add(senderResultModel.getToken());
                        }
                        if (baseActivityV2 != null) {
                            baseActivityV2.tokenList.add(senderResultModel.getToken());
                        }

                    } else {
                        // 同步执行接口
                        ArrayList<BaseServerInterface> arrayList = new ArrayList<>();
                        // The synchronous path uses no dialog and no thread pool. Each non-null
                        // listener gets bussinessSuccess at once with the token, a new empty
                        // ResponseModel and the goBack flag.
                        arrayList.addAll(bussinessSendModel.getServerInterface());
                        for (BaseServerInterface baseServerInterface : arrayList) {
                            if (null != baseServerInterface) {
                                baseServerInterface.bussinessSuccess(senderResultModel.getToken(),
                                        new ResponseModel(), bussinessSendModel.isbGoBack());
                            }
                        }
                    }
                } else {
                    // 跳转下一界面
                    CtripBussinessExchangeModel copyModel = bussinessSendModel.copy();
                    // Navigation receives a copy of the model, and the next page's bundle is built
                    // from that copy's builder.
                    goNext(bussinessSendModel.getJumpCode(), bussinessSendModel.getViewData(), copyModel, fragment,
                            baseActivityV2);
                }
            } else {
                // 请求不可发送，弹出错误提示
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.SINGLE, "SENDER_ERROR");
                // The error dialog uses the fixed token SENDER_ERROR and the result model's error
                // text. Unlike the progress dialog it is spaceable, and it also needs a non-null
                // baseActivityV2.
                CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(false).setSpaceable(true)
                        .setDialogContext(senderResultModel.getErrorInfo()).creat();
                CtripDialogManager.showDialogFragment(baseActivityV2.getSupportFragmentManager(),
                        ctripDialogExchangeModel, fragment, baseActivityV2);
            }
        } else {
            // A null result model ends the call here, and no listener is notified.
            LogUtil.e("***senderResultModel can't be NULL***");
        }

    }

    /**
     * Only jump codes starting with F do anything beyond building the bundle: the code is looked
     * up in FragmentInfoConfig, and a class name found there is instantiated and added. jumpCode
     * must be non-null, because startsWith is called on it directly.
     */
    public static void goNext(String jumpCode, CacheBean targetViewData,
                              CtripBussinessExchangeModel exchangeModel, Fragment currentFragment,
                              CtripBaseActivity baseActivityV2) {
        // 构建传参
        Bundle bundle = new Bundle();
        // Both bundle entries are optional. View data is wrapped in a CtripPageExchangeModel under
        // CtripBaseExchangeModel, and the model's builder goes under CtripBussinessExchangeModel.
        if (null != targetViewData) {
            CtripPageExchangeModel baseExchangeModel = new CtripPageExchangeModel();
            baseExchangeModel.setViewData(targetViewData);
            bundle.putParcelable("CtripBaseExchangeModel", baseExchangeModel);
        }
        if (null != exchangeModel) {
            bundle.putParcelable("CtripBussinessExchangeModel", exchangeModel.builder);
        }
        // 判断识别本地Fragment还是原生页面
        if (jumpCode.startsWith("F")) {
            // 启动Fragment
            FragmentInfoModel fragmentInfoModel = FragmentInfoConfig.getInstance().getFragmentInfoModel(jumpCode);
            if (fragmentInfoModel != null && !StringUtil.emptyOrNull(fragmentInfoModel.className)) {
                try {
                    // The configured class must extend CtripBaseFragmentV2, because the new
                    // instance is cast to it to read its tag name.
                    CtripBaseFragmentV2 fragment = (CtripBaseFragmentV2) Fragment.instantiate(
                            FoundationContextHolder.context, fragmentInfoModel.className);
                    fragment.setArguments(bundle);
                    if (null != currentFragment) {
                        fragment.setTargetFragment(currentFragment, -1);
                    }
                    String tag = fragment.getTagName();
                    // A fragment with no tag name is never added; only an error is logged.
                    if (StringUtil.emptyOrNull(tag)) {
                        LogUtil.e("***Fragment tag Error***");
                    } else {
                        // A fragment id other than -1 selects the addFragment overload that takes
                        // that id. With no exchange model, or with -1, the overload without an id
                        // is used.
                        if (exchangeModel != null && exchangeModel.getFragmentId() != -1) {
                            CtripFragmentExchangeController.addFragment(baseActivityV2.getSupportFragmentManager(),
                                    fragment, exchangeModel.getFragmentId(), tag);
                        } else {
                            CtripFragmentExchangeController.addFragment(baseActivityV2.getSupportFragmentManager(),
                                    fragment, tag);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // Only IllegalArgumentException is caught; it is printed and no page is added.
                    e.printStackTrace();
                }

            }
        }

    }
}
