/*
 * Lets the user keep a server-side set of certificate photos, at most 20, and pick some of them to
 * hand back to the screen that opened it. On creation the stored list is fetched into a two-column
 * grid. Adding runs a permission check, then the image picker, then an upload of each picked file
 * on an IO thread, then an add request whose response reloads the grid. Deleting goes through a
 * confirm dialog and a delete request, and sending saves the selected ids as an order request
 * before returning the selected items as the activity result. After each change verifyViews
 * rereads the adapter state to set the empty view and the three buttons, and one shared progress
 * dialog covers every network step.
 */
package com.lorvonix.lib.im.ui.certificate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.lib.commonbusiness.merge.response.EmptyRequest;
import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.commonbusiness.ymmbase.YmmCompatActivity;
import com.lorvonix.lib.commonbusiness.ymmbase.bigimage.BigImageData;
import com.lorvonix.lib.commonbusiness.ymmbase.config.UrlReaderAdapter;
import com.lorvonix.lib.commonbusiness.ymmbase.getpic.IPicDataReceiver;
import com.lorvonix.lib.commonbusiness.ymmbase.getpic.PickParam;
import com.lorvonix.lib.commonbusiness.ymmbase.getpic.PickPic;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.ErrorInfo;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.YmmProgressDialog;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.im.api.ImMessageService;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.base.util.StringUtil;
import com.lorvonix.lib.im.bean.AddCertificateImgRequest;
import com.lorvonix.lib.im.bean.CertificateImgBean;
import com.lorvonix.lib.im.bean.DeleteImgRequest;
import com.lorvonix.lib.im.bean.IMCertificateImgListReponse;
import com.lorvonix.lib.im.bean.UpdateCertificateImgsOrderRequest;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.preview.BigImagePreviewActivity;
import com.lorvonix.lib.im.util.SystemTool;
import com.lorvonix.lib.mario.upload.MarioUploader;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;
import com.lorvonix.lib.permission.Action;
import com.lorvonix.lib.permission.PermissionChecker;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectUserCertificateActivity extends YmmCompatActivity implements View.OnClickListener, IPicDataReceiver {

    private RecyclerView recyclerView;

    /**
     * Holds the image list, the selection and the edit-mode flag that the button states in
     * verifyViews are derived from.
     */
    private CertificateImgAdapter certificateImgAdapter;
    private ImageView backView;
    private PickPic mPicPicker;
    private PickParam pickParam;
    private View emptyView;
    /**
     * Extra key under which the selected items are put into the result intent when the send button
     * is pressed.
     */
    public static final String KEY_SELECT_USER_CERTIFICATE_IMG = "select_certificate";
    private TextView addBtn;
    /**
     * Caps the number of stored images; a quarter of it, 5, is also the most the picker may return
     * in one pick.
     */
    private static final int MAX_IMG_COUNT = 20;
    /**
     * True while the grid is in edit mode; the right button flips it, and a delete that empties
     * the list clears it.
     */
    private boolean isEditMode = false;
    private TextView rightBtn;
    private View bottomMenuContainer;
    private TextView sendBtn;
    /**
     * Created lazily by showLoading and reused for every loading step, so at most one dialog is
     * shown at a time.
     */
    private YmmProgressDialog progressDialog;

    /**
     * The result only carries the selected items when the caller starts this activity for a
     * result, since the send branch uses setResult and then finishes.
     */
    public static Intent buildIntent(Activity activity) {
        return new Intent(activity, SelectUserCertificateActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_user_certificate);
        // initViews also starts the first fetch, so the adapter and its callbacks exist before any
        // data arrives.
        initViews();
        initEvent();
    }


    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        bottomMenuContainer = findViewById(R.id.bottom_menu_container);
        rightBtn = findViewById(R.id.tv_right);
        sendBtn = findViewById(R.id.send_btn);
        addBtn = findViewById(R.id.add_certificate_img);
        addBtn.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_container);
        recyclerView = findViewById(R.id.recyclerview);
        // Two columns, so the images appear in pairs, row by row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        certificateImgAdapter = new CertificateImgAdapter(this);
        recyclerView.setAdapter(certificateImgAdapter);
        rightBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        certificateImgAdapter.setOnItemClickEventCallBack(new CertificateImgAdapter.OnItemClickEventCallBack() {

            @Override
            public void onItemChecked(CertificateImgBean certificateImgBean, int position, boolean isChecked) {
                // Any check or uncheck can change the send count and the enabled state of the add
                // button, so all views are refreshed.
                verifyViews();
            }

            @Override
            public void onItemDeleteClicked(final CertificateImgBean item, final int pos) {
                new XWAlertDialog.Builder(SelectUserCertificateActivity.this)
                                .setMessage("确认删除证件吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The position is the one captured when the dialog was
                                        // opened; it is passed on so the same row can be removed
                                        // locally once the server confirms.
                                        deleteImg(item.getImageId(),pos);
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();

            }

            @Override
            public void onViewBigPic(CertificateImgBean certificateImgBean, int position) {
                ArrayList<BigImageData> list = new ArrayList<>();
                // A one-item list: the stored image URL is turned into a loadable URL through
                // UrlReaderAdapter, and the image id goes along with it.
                list.add(new BigImageData(null, UrlReaderAdapter.get().getImageUrl(certificateImgBean.getImageUrl()), certificateImgBean.getImageId()));
                // Index 0 opens the only image in that list.
                BigImagePreviewActivity.start(SelectUserCertificateActivity.this,list,0,false);
            }
        });
        // Runs once before any data exists, so the empty view shows and the right and send buttons
        // start disabled.
        verifyViews();
        fetchData();
    }

    private void initEvent() {
        mPicPicker = new PickPic(this);

        // Default picker limit of 20 / 4 = 5 images; onClick replaces it before each pick so the
        // limit also respects the room left.
        pickParam = new PickParam.Builder().setCount(MAX_IMG_COUNT / 4).setFrom(-1).setShowBigImage(true).createPickParam();
    }

    /**
     * Shows the selected count in the label, e.g. 3 selected gives the label with (3) and an
     * enabled button; with none it is disabled and plain.
     */
    private void updateSendBtnStatus() {
        int selectedCount = certificateImgAdapter.getSelectedCount();
        if (selectedCount > 0) {
            sendBtn.setEnabled(true);
            sendBtn.setText("发送" + "(" + selectedCount + ")");
        } else {
            sendBtn.setEnabled(false);
            sendBtn.setText("发送");
        }
    }

    /**
     * Shows the grid only when the adapter has items, otherwise the empty container.
     */
    private void updateContent() {
        if (certificateImgAdapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    /**
     * Edit mode hides the bottom menu and changes the label; the button is disabled while the list
     * is empty, since there is nothing to edit.
     */
    private void updateRightBtn(){
        if(isEditMode){
            rightBtn.setText("完成");
            bottomMenuContainer.setVisibility(View.GONE);
        }else{
            rightBtn.setText("编辑");
            bottomMenuContainer.setVisibility(View.VISIBLE);
        }
        if(certificateImgAdapter.getItemCount()==0){
            rightBtn.setEnabled(false);
        }else{
            rightBtn.setEnabled(true);
        }
    }

    private void fetchData() {
        showLoading("加载中...");
        ServiceManager.getService(ImMessageService.class).
                getCertificateImgList(new EmptyRequest())
                .enqueue(SelectUserCertificateActivity.this, new YmmBizCallback<IMCertificateImgListReponse>() {
                    @Override
                    public void onBizSuccess(IMCertificateImgListReponse reponse) {
                        // An empty or null list leaves the adapter unchanged, but verifyViews
                        // still runs so the views match the adapter.
                        if (reponse.getData() != null && reponse.getData().size() > 0) {
                            certificateImgAdapter.loadData(reponse.getData());
                        }
                        verifyViews();
                    }

                    @Override
                    public void onComplete(Call call) {
                        super.onComplete(call);
                        // The dialog is dismissed from onComplete rather than onBizSuccess.
                        hideUncancelableLoading();
                    }


                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onDataReceived(int from, List<? extends File> fileList) {
        if (CollectionUtil.isNotEmpty(fileList)) {
            showLoading("上传中...");
            // flatMap runs one upload per file, in order, inside apply; the upload call is
            // blocking and runs on the IO scheduler set by subscribeOn below.
            Observable.<File>fromIterable(fileList).flatMap(new Function<File, ObservableSource<CertificateImgBean>>() {
                @Override
                public ObservableSource<CertificateImgBean> apply(File file) throws Exception {
                    String url = new MarioUploader(ContextUtil.get())
                            .uploadImFileToOss(file.getAbsolutePath());
                    CertificateImgBean certificateImgBean = new CertificateImgBean();
                    // The same uploaded URL serves as both full image and thumbnail.
                    certificateImgBean.setImageUrl(url);
                    certificateImgBean.setThumbnailUrl(url);
                    return Observable.just(certificateImgBean);
                }
            })
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new
                                SingleObserver<List<CertificateImgBean>>() {
                                    private Disposable disposable;

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        this.disposable = d;
                                    }

                                    @Override
                                    public void onSuccess(List<CertificateImgBean> certificateImgBeans) {
                                        // A Single delivers one result, so the subscription is
                                        // disposed as soon as it arrives.
                                        if (disposable != null && !disposable.isDisposed()) {
                                            disposable.dispose();
                                        }
                                        AddCertificateImgRequest request = new AddCertificateImgRequest();
                                        List<CertificateImgBean> list = new ArrayList<>();
                                        // Drops beans whose upload gave an empty URL. Example: 5
                                        // files picked, 2 empty URLs, so 3 go into the request.
                                        for(CertificateImgBean bean: certificateImgBeans){
                                            if(!StringUtil.isEmpty(bean.getImageUrl())){
                                                list.add(bean);
                                            }
                                        }
                                        request.setImages(list);
                                        // If every URL was empty nothing is sent; the failure
                                        // toast is shown and the dialog closed here, because no
                                        // network callback will close it.
                                        if(list.size() == 0){
                                            ToastUtil.showToast(SelectUserCertificateActivity.this,"上传证件失败");
                                            hideUncancelableLoading();
                                            return;
                                        }
                                        ServiceManager.getService(ImMessageService.class).addCertificateImg(request)
                                                .enqueue(SelectUserCertificateActivity.this, new YmmBizCallback<IMCertificateImgListReponse>() {
                                                    @Override
                                                    public void onBizSuccess(IMCertificateImgListReponse reponse) {
                                                        if (reponse != null && reponse.getData() != null) {
                                                            certificateImgAdapter.loadData(reponse.getData());
                                                            // The freshly added images are marked selected,
                                                            // which in turn disables the add button and enables
                                                            // send in verifyViews.
                                                            certificateImgAdapter.setItemSelected(list);
                                                        }
                                                        // Reports a partial success with the count that got
                                                        // through, e.g. 3 of 5; when all uploads succeed no
                                                        // toast is shown.
                                                        if(list.size()!= certificateImgBeans.size()){
                                                            ToastUtil.showToast(SelectUserCertificateActivity.this,"上传成功"+list.size()+"张证件");
                                                        }
                                                        verifyViews();

                                                    }

                                                    @Override
                                                    public void onComplete(Call call) {
                                                        super.onComplete(call);
                                                        // Closing the dialog here covers the network call,
                                                        // while the two early exits above close it
                                                        // themselves.
                                                        hideUncancelableLoading();
                                                    }

                                                    @Override
                                                    public void onError(Call call,ErrorInfo errorInfo) {
                                                        ToastUtil.showToast(SelectUserCertificateActivity.this,errorInfo.getMessage());
                                                    }
                                                });


                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Reached when an upload throws, so none of the batch is
                                        // added.
                                        ToastUtil.showToast(SelectUserCertificateActivity.this,"上传证件失败");
                                        hideUncancelableLoading();
                                    }
                                });
        } else {
            ToastUtil.showToast(SelectUserCertificateActivity.this, "未选择图片");
        }
    }


    /**
     * Order does not matter among these four, as each reads only adapter state and isEditMode;
     * call it after any change to data, selection or mode.
     */
    private void verifyViews() {
        updateContent();
        updateAddBtnStatus();
        updateRightBtn();
        updateSendBtnStatus();
    }

    private void updateAddBtnStatus() {
        // While any image is selected, adding is blocked.
        if (certificateImgAdapter.getSelectedCount() > 0) {
            addBtn.setEnabled(false);
        } else {
            addBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_certificate_img) {
            // Only the images already stored are counted here. The picker's limit per pick is
            // set below to the smaller of 5 and the room left under MAX_IMG_COUNT.
            if (certificateImgAdapter.getItemCount() >= MAX_IMG_COUNT) {
                new XWAlertDialog.Builder(SelectUserCertificateActivity.this)
                        .setMessage("证件照片最多保存20张")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                return;
            }
            // Opening the picker always leaves edit mode, both in the flag and in the adapter.
            isEditMode = false;
            certificateImgAdapter.setEditMode(false);
            // Limits one pick to the smaller of 5 and the room left: with 17 stored, min(5, 20 -
            // 17) gives 3.
            pickParam = new PickParam.Builder().setCount(Math.min(MAX_IMG_COUNT / 4, MAX_IMG_COUNT - certificateImgAdapter.getItemCount())).setFrom(-1).setShowBigImage(true).createPickParam();
            // Both storage read and camera permissions are requested; the picker opens only when
            // they are granted.
            PermissionChecker.checkWithRequest(ContextUtil.get(), new Action() {
                @Override
                public void onGranted(List<String> permission) {
                    mPicPicker.pick(SelectUserCertificateActivity.this, pickParam);
                }

                @Override
                public void onDenied(List<String> permission) {
                    SystemTool.showAlert(SelectUserCertificateActivity.this, "无法使用相册，请在手机的设置中允许使用读取存储权限");
                }
            }, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"});
        } else if (v.getId() == R.id.tv_right) {
            isEditMode = !isEditMode;
            // verifyViews runs before the adapter learns the new mode, and the send button is then
            // forced disabled with the plain label, overriding what updateSendBtnStatus set.
            verifyViews();
            certificateImgAdapter.setEditMode(isEditMode);
            sendBtn.setEnabled(false);
            sendBtn.setText("发送");

        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.send_btn) {
            // Collects the ids of the selected items in the adapter's order for the order request.
            List<String> list = new ArrayList<>();
            for(CertificateImgBean bean: certificateImgAdapter.getSelectedItem()){
                list.add(bean.getImageId());
            }
            UpdateCertificateImgsOrderRequest request = new UpdateCertificateImgsOrderRequest();
            request.setImageIds(list);
            ServiceManager.getService(ImMessageService.class).updateCertificateImgs(request)
                    .enqueue(new YmmSilentCallback());
            Intent intent = new Intent();
            // The selected items themselves, not only their ids, are returned to the caller.
            intent.putExtra(KEY_SELECT_USER_CERTIFICATE_IMG, certificateImgAdapter.getSelectedItem());
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private void deleteImg(String imageId,final int pos){
        showLoading("正在删除...");
        DeleteImgRequest request = new DeleteImgRequest();
        List<String> list = new ArrayList<>();
        list.add(imageId);
        request.setImageIds(list);
        ServiceManager.getService(ImMessageService.class)
                .deleteImgs(request)
                .enqueue(this, new YmmBizCallback<BaseResponse>() {
                    @Override
                    public void onBizSuccess(BaseResponse baseResponse) {
                        ToastUtil.showToast(SelectUserCertificateActivity.this,"删除成功");
                        // The local row is removed only after the server confirms, then the whole
                        // grid is redrawn.
                        certificateImgAdapter.remove(pos);
                        certificateImgAdapter.notifyDataSetChanged();
                        // Leaving edit mode when the last image is gone lets updateRightBtn show
                        // the bottom menu again, while the right button itself is disabled.
                        if(certificateImgAdapter.getItemCount()==0 && isEditMode){
                            isEditMode = !isEditMode;
                        }
                        verifyViews();


                    }

                    @Override
                    public void onComplete(Call call) {
                        super.onComplete(call);
                        hideUncancelableLoading();
                    }
                });
    }


    public void showLoading(final String message) {
        // A finishing activity must not show a dialog, so the call is skipped.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null)
            progressDialog = new YmmProgressDialog(this);
        try {
            progressDialog.setMessage(message);
            // Both message setters are tried and any exception is ignored, so a message that
            // cannot be set never prevents the dialog from showing.
            progressDialog.changeMessage(message);
        } catch (Exception e) {

        }
        // Loading cannot be dismissed by the user; hideUncancelableLoading restores cancelability
        // before closing.
        progressDialog.setCancelable(false);
        // If a dialog is already showing, only its message changes, so back-to-back steps such as
        // an upload followed by an add request share one dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideUncancelableLoading() {
        // Does nothing if no dialog was ever created or the activity is finishing; dismiss errors
        // are ignored.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setCancelable(true);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
