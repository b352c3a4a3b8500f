/*
 * Shows and edits the logged-in user's profile: nickname, gender, QQ, WeChat, self-introduction
 * and avatar, plus WeChat and phone binding and logout. InitUserInfo fills the views from the
 * application's cached UserInfoBean. Each text field is edited in MytestInfoActivity, which
 * returns the new text under the field's label with result code 1; onActivityResult then posts the
 * changed field to the update-user URL. Gender is picked in a single-choice dialog that is built
 * once and posted at once. An avatar chosen in the image picker is decoded, shown in a circle and
 * uploaded as a base64 data URI, while WeChat binding fetches platform info through the share SDK
 * and posts it as JSON.
 */
package com.sky.good.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sky.good.GlideApp;
import com.sky.good.LoginActivity;
import com.sky.good.PriceApplication;
import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.bean.UserInfoBean;
import com.sky.good.bean.response.BaseLoginResponse;
import com.sky.good.bean.response.IResponseCallback;
import com.sky.good.bean.response.SimpleLoginCallback;
import com.sky.good.utils.ImageUtil;
import com.sky.good.utils.LoginUtil;
import com.sky.good.utils.ToastUtil;
import com.sky.good.utils.imageloader.ImageLoaderUtil;
import com.sky.good.view.LoadingDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Uses the inherited toolbar helpers, getView, showLoading/dismissLoading, mDialog and urlUtil.
 */
public class MytestActivity extends SwipeBackConsumerActivity {

    private String TAG = MytestActivity.class.getSimpleName();
    private LinearLayout layoutpicHead;
    private LinearLayout layNickname;
    private LinearLayout layQQ, layGender;
    private LinearLayout layWechat, layMyDesc;
    private LinearLayout layBindWx, layBindTel;
    private TextView txtNckname, txtSex;
    private TextView txtQQ, txtWeixin, txtDesc;
    private TextView txtBindWxResult, txtBindTelResult;
    private Button btnLogout;
    private ImageView mAvatar;
    /**
     * Loaded in onCreate; the bound text replaces a binding row's result once that account is
     * linked.
     */
    private String strLoginBind, strLoginUnBind;

    /**
     * Editor requests use literal codes 1, 3, 4 and 5, but onActivityResult never checks them: it
     * tells fields apart by result code 1 and by which label extra is present.
     */
    private final static int REQUESTCODE1 = 1;
    private final static int REQUEST_BINDTEL = 2;
    private String str_nickname;
    private String str_QQ;
    private String str_wechat;
    private String str_gender;
    /**
     * Set only for a picker result and kept between results, so a later successful image result
     * reuses the last path.
     */
    private String filePath;
    private PriceApplication mApp;
    private UserInfoBean userInfo;
    private LoginUtil mLogin;
    /**
     * Checked by the bind rows' click handlers; once true, a tap only shows a toast.
     */
    private boolean isBindWx;
    private boolean isBindTel;
    private AlertDialog sexDialog;
    /**
     * Row order sets the server mapping: values 0 and 1 index directly, and the server's -1
     * (unknown) maps to row 2.
     */
    private final String[] sex = new String[]{"男", "女", "未知性别"};
    /**
     * Created while the activity is built, so posted runnables run on the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * The picker uses 0, which REQUEST_IMAGE_GET shares. Camera code 1 equals the nickname
     * editor's request code; the branches differ by result code, RESULT_OK (-1) against the
     * editor's 1.
     */
    private static final int REQUEST_LIST_CODE = 0;
    private static final int REQUEST_IMAGE_GET = 0;
    private static final int REQUEST_CAMERA_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = PriceApplication.getApplication();
        mLogin = new LoginUtil(this);
        setContentView(R.layout.activity_mytest);
        initToolbar();
        setToolbarTitle(R.string.str_setting);

        txtNckname = findViewById(R.id.txt_info1);
        txtSex = findViewById(R.id.txt_info2);
        txtQQ = findViewById(R.id.txt_info3);
        txtWeixin = findViewById(R.id.txt_info4);
        txtDesc = findViewById(R.id.txt_info5);
        mAvatar = findViewById(R.id.imageView);

        txtBindWxResult = getView(R.id.txt_bindwx_result);
        txtBindTelResult = getView(R.id.txt_bindtel_result);

        layBindTel = getView(R.id.lay_bindtel);
        layBindWx = getView(R.id.lay_bindwx);
        strLoginBind = getResources().getString(R.string.str_my_login_bind);
        strLoginUnBind = getResources().getString(R.string.str_my_login_unbind);

        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                ImageLoaderUtil.getInstance().loadImage(MytestActivity.this, "file://" + path, R.drawable.placehold, imageView);
            }
        });

        layoutpicHead = findViewById(R.id.pic_head);
        layoutpicHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUserPic();
            }
        });

        layNickname = findViewById(R.id.lay_info1);

        layNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label goes out as both the hint and the key of the returned extra; the
                // current value prefills the field.
                Intent intent = new Intent(MytestActivity.this, MytestInfoActivity.class);
                intent.putExtra("Tag", "昵称：");
                intent.putExtra("value", userInfo.getNick());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            }
        });

        layGender = findViewById(R.id.lay_info2);
        layGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSexDialog();
            }
        });

        layQQ = findViewById(R.id.lay_info3);
        layQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MytestActivity.this, MytestInfoActivity.class);
                intent.putExtra("Tag", "QQ：");
                intent.putExtra("value", userInfo.getQq());
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            }
        });

        layWechat = findViewById(R.id.lay_info4);
        layWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MytestActivity.this, MytestInfoActivity.class);
                intent.putExtra("Tag", "微信：");
                intent.putExtra("value", userInfo.getWeixin());
                startActivityForResult(intent, 4);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            }
        });

        layMyDesc = findViewById(R.id.lay_info5); // 自我介绍
        layMyDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MytestActivity.this, MytestInfoActivity.class);
                intent.putExtra("Tag", "自我介绍：");
                intent.putExtra("value", userInfo.getDesc());
                startActivityForResult(intent, 5);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            }
        });

        layBindWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is also disabled once bound, so this toast shows only while the row is
                // still enabled.
                if (isBindWx) {
                    ToastUtil.showToast(MytestActivity.this, "已经绑定过微信，暂不支持解绑");
                } else {
                    // Starts WeChat authorization; its result comes back through onActivityResult,
                    // which forwards it to UMShareAPI.
                    UMShareAPI.get(MytestActivity.this).getPlatformInfo(MytestActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {
                            showLoading();
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                            Log.d(TAG, "onComplete: " + platform);
                            // Maps the SDK's info keys to the server's field names; a gender of
                            // "男" becomes 1 and any other value 2.
                            JSONObject json = new JSONObject();
                            json.put("OpenId", data.get("openid"));
                            json.put("NickName", data.get("name"));
                            json.put("Sex", data.get("gender").equals("男") ? 1 : 2);
                            json.put("Province", data.get("province"));
                            json.put("City", data.get("city"));
                            json.put("Country", data.get("country"));
                            json.put("Headimgurl", data.get("profile_image_url"));
                            json.put("Unionid", data.get("unionid"));
                            // Sent as a single userJson parameter. after() closes the loading
                            // dialog that onStart opened, whatever the outcome.
                            urlUtil.createPost(MytestActivity.this).url(urlUtil.getBindAccountWxUrl()).
                                    addParams("userJson", json.toJSONString()).
                                    build().execute(new SimpleLoginCallback<BaseLoginResponse>(MytestActivity.this, mLogin, new
                                    IResponseCallback<BaseLoginResponse>() {
                                        @Override
                                        public void success(BaseLoginResponse baseLoginResponse) {
                                            // Only status 1 marks WeChat as bound; any other
                                            // status leaves the row clickable for another try.
                                            if (baseLoginResponse.getStatus() == 1) {
                                                txtBindWxResult.setText(strLoginBind);
                                                layBindWx.setEnabled(false);
                                                isBindWx = true;
                                                Log.d(TAG, "success: weixin bind success");
                                            }
                                        }

                                        @Override
                                        public void error(Exception e) {

                                        }

                                        @Override
                                        public void before(Request request) {

                                        }

                                        @Override
                                        public void after() {
                                            dismissLoading();
                                        }
                                    }, BaseLoginResponse.class) {
                                // Hands the inherited mDialog to SimpleLoginCallback as its
                                // loading dialog.
                                @Override
                                public LoadingDialog getLoading() {
                                    return mDialog;
                                }
                            });
                        }

                        // Error and cancel both show the same failure toast and close the loading
                        // dialog.
                        @Override
                        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                            ToastUtil.showToast(MytestActivity.this, "微信授权登录失败，请稍后重试");
                            dismissLoading();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {
                            ToastUtil.showToast(MytestActivity.this, "微信授权登录失败，请稍后重试");
                            dismissLoading();
                        }
                    });
                }
            }
        });

        layBindTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBindTel) {
                    ToastUtil.showToast(MytestActivity.this, "已经绑定过手机号，暂不支持解绑");
                } else {
                    // Opens the login screen in binding mode; a RESULT_OK reply marks the row
                    // bound in onActivityResult.
                    Intent intent = new Intent(MytestActivity.this, LoginActivity.class);
                    intent.putExtra("bindTel", true);
                    startActivityForResult(intent, REQUEST_BINDTEL);
                    overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                }
            }
        });

        btnLogout = getView(R.id.btn_logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirmation, logs out through LoginUtil, returns result code 40000 to the
                // caller and closes this screen.
                new AlertDialog.Builder(MytestActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert).setMessage("确定要退出登录状态吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLogin.logout();
                        setResult(40000);
                        ToastUtil.showToast(getApplicationContext(), R.string.str_logout_success);
                        finish();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        InitUserInfo();
    }

    /**
     * The dialog is built on first use and reused after. A reused dialog keeps the choice array
     * and listeners from its first build, so choice[0] carries the last tapped row across
     * showings.
     */
    protected void showSexDialog() {
        if (sexDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MytestActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            builder.setTitle("请选择性别");
            // Holds the last tapped row. It starts at the checked row (2 for unknown gender, -1),
            // so confirming without tapping any row keeps the user's gender.
            final int choice[] = new int[]{userInfo.getSex() == -1 ? 2 : userInfo.getSex()};
            builder.setSingleChoiceItems(sex, userInfo.getSex(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    choice[0] = which;
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only rows 0 and 1 get a label. Example: tapping row 2 clears the text, and
                    // the check below turns its index into -1 for the server.
                    if (choice[0] == 0 || choice[0] == 1) {
                        txtSex.setText(sex[choice[0]]);
                    } else {
                        txtSex.setText("");
                    }
                    int sexIndex = choice[0];
                    // 未知性别 is sent as -1
                    if (choice[0] == sex.length - 1) {
                        sexIndex = -1;
                    }
                    // Final copy so the async callback can store the value that was actually sent.
                    final int sexValue = sexIndex;
                    // The label is already changed before the server replies and stays changed
                    // even if the save fails.
                    urlUtil.createPost(MytestActivity.this).url(urlUtil.getUpdateUserUrl()).
                            addParams("sex", sexIndex + "").build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: " + e);
                            // The error toast is posted through mHandler onto the main thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(MytestActivity.this, R.string.str_save_error);
                                }
                            });
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Only the literal reply "success" updates the bean; any other reply
                            // shows the save-error toast.
                            if (response.equals("success")) {
                                userInfo.setSex(sexValue);
                            } else {
                                ToastUtil.showToast(MytestActivity.this, R.string.str_save_error);
                            }
                        }
                    });
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // show() returns the dialog, which is kept for reuse.
            sexDialog = builder.show();
        } else if (!sexDialog.isShowing()) {
            sexDialog.show();
        }
    }

    /**
     * With no cached user, an empty bean is used so the edit listeners can still call its getters,
     * and a network-error toast is shown.
     */
    private void InitUserInfo() {
        if (mApp.getUserInfo() != null) {
            userInfo = mApp.getUserInfo();
            txtNckname.setText(userInfo.getNick());
            // -1 becomes row 2; any other value indexes the array directly, so it must be 0, 1 or
            // 2.
            int sex = userInfo.getSex();
            if (sex == -1) {
                sex = 2;//未知性别
            }
            txtSex.setText(this.sex[sex]);
            txtWeixin.setText(userInfo.getWeixin());
            txtQQ.setText(userInfo.getQq());
            txtDesc.setText(userInfo.getDesc());
            // Any count above zero counts as bound and locks the row, exactly as a successful bind
            // does later.
            if (userInfo.getHasWxAccount() > 0) {
                txtBindWxResult.setText(strLoginBind);
                layBindWx.setEnabled(false);
                isBindWx = true;
            }
            if (userInfo.getHasTelAccount() > 0) {
                txtBindTelResult.setText(strLoginBind);
                layBindTel.setEnabled(false);
                isBindTel = true;
            }
            // Loads the avatar cropped to a circle, with a default picture as placeholder.
            ImageLoaderUtil.getInstance().loadCircleImage(userInfo.getPic(), R.drawable.nopicman, mAvatar);
        } else {
            userInfo = new UserInfoBean();
            ToastUtil.showToast(this, getResources().getString(R.string.str_network_error));
        }
    }


    /**
     * All sub-screen results pass through here in one pass. The share SDK gets every result first
     * so WeChat authorization can finish; each later block filters by request and result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Shows the phone row as bound and disables it once the login screen reports RESULT_OK.
        if (requestCode == REQUEST_BINDTEL) {
            if (resultCode == RESULT_OK) {
                txtBindTelResult.setText(strLoginBind);
                layBindTel.setEnabled(false);
            }
        }
        //如果是直接从相册获取
        Uri uri = null;
        if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK && data != null) {
            // The picker returns a list under "result"; only the first entry is used, since maxNum
            // is 1.
            ArrayList<String> images = data.getStringArrayListExtra("result");
            uri = Uri.parse("file://" + images.get(0));
            Log.d(TAG, "onActivityResult: REQUEST_LIST_CODE ：" + uri.toString());
            // Clears the image loader's memory cache before the new avatar is loaded.
            ImageLoaderUtil.getInstance().clearMemoryCache(this);
        }
        else if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK && data != null) {
            // 来自相机
            String path = data.getStringExtra("result");
            uri = Uri.parse("file://" + path);
            Log.d(TAG, "onActivityResult: REQUEST_CAMERA_CODE ：" + uri.toString());
        }
        // A successful result that brought an image reaches this block. A path is resolved only for
        // the picker request, and a non-empty path is then decoded, shown cropped to a circle and
        // uploaded.
        if (resultCode == RESULT_OK && uri != null) {
            if(requestCode == REQUEST_LIST_CODE){
                filePath = ImageUtil.getImageAbsolutePath(this, uri);
            }
            if (!TextUtils.isEmpty(filePath)) {
                // The decoded bitmap is both shown in the avatar view and turned into base64 for
                // the upload.
                Bitmap bitmap = getSmallBitmap(filePath, 960, 960);
                GlideApp.with(this).load(bitmap).circleCrop().into(mAvatar);
                uploadImage(ImageUtil.bitmapToBase64(bitmap));
            }
        }

        // Result code 1 comes only from MytestInfoActivity, which puts one extra keyed by the
        // field's label.
        if (resultCode == 1) {
            // postKey stays empty when the returned text equals the bean's value, so no request is
            // sent.
            String postKey = "";
            String postValue = "";
            // Each block updates the label. Only when the text differs from the bean does it
            // record the server key and value and update the bean. The editor returns one extra,
            // so at most one block sets postKey.
            if (data.getStringExtra("昵称：") != null) {
                str_nickname = data.getStringExtra("昵称：");
                txtNckname.setText(str_nickname); //昵称
                if (!str_nickname.equals(userInfo.getNick())) {
                    postKey = "nick";
                    postValue = str_nickname;
                    // The local bean is updated before the request. A failed save is told by a toast.
                    userInfo.setNick(postValue);
                }
            }

            if (data.getStringExtra("QQ：") != null) {
                str_QQ = data.getStringExtra("QQ：");
                txtQQ.setText(str_QQ); //QQ
                if (!str_QQ.equals(userInfo.getQq())) {
                    // The server parameter names are "nick", "QQ", "weixin" and "desc".
                    postKey = "QQ";
                    postValue = str_QQ;
                    userInfo.setQq(postValue);
                }
            }

            if (data.getStringExtra("微信：") != null) {
                str_wechat = data.getStringExtra("微信：");
                txtWeixin.setText(str_wechat); // 微信
                if (!str_wechat.equals(userInfo.getWeixin())) {
                    postKey = "weixin";
                    postValue = str_wechat;
                    userInfo.setWeixin(postValue);
                }
            }
            if (data.getStringExtra("自我介绍：") != null) {
                String str_desc;
                str_desc = data.getStringExtra("自我介绍：");
                txtDesc.setText(str_desc); //自我介绍
                if (!str_desc.equals(userInfo.getDesc())) {
                    postKey = "desc";
                    postValue = str_desc;
                    userInfo.setDesc(postValue);
                }
            }

            // Sends the single changed field. "success" shows a toast; any other reply or an error shows
            // the save-error toast.
            if (!postKey.isEmpty()) {
                urlUtil.createPost(this).url(urlUtil.getUpdateUserUrl()).
                        addParams(postKey, postValue).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: ", e);
                        ToastUtil.showToast(MytestActivity.this, R.string.str_save_error);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response.equals("success")) {
                            ToastUtil.showToast(MytestActivity.this, "修改成功");
                        } else {
                            ToastUtil.showToast(MytestActivity.this, R.string.str_save_error);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the picker for one image, with a camera tile first and a 1:1 crop to 960 by 960. Its
     * result arrives in onActivityResult under REQUEST_LIST_CODE.
     */
    public void selectUserPic() {

        // 自由配置选项
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”和“取消”按钮的背景色
                .btnBgColor(Color.GRAY)
                // “确定”和“取消”按钮的字体色
                .btnTextColor(Color.BLUE)
                // 状态栏颜色
                .statusBarColor(ContextCompat.getColor(this, R.color.lineColor))
                // 返回图标ResId
                .backResId(R.drawable.ic_action_back)
                .title("图片")
                .titleColor(Color.BLACK)
                .titleBgColor(ContextCompat.getColor(this, R.color.whiteColor))
                // 裁剪大小。needCrop为true的时候配置
                .cropSize(1, 1, 960, 960)
                .needCrop(true)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(1)
                .build();

        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    /**
     * Prefixes the base64 text with a PNG data URI header and posts it as "imagedata";
     * SimpleLoginCallback gets mLogin and the inherited loading dialog.
     */
    private void uploadImage(String data) {
        String imageData = "data:image/png;base64," + data;

        urlUtil.createPost(this).url(urlUtil.getUserPicUrl()).
                addParams("imagedata", imageData).
                build().execute(new SimpleLoginCallback(this, mLogin, new
                IResponseCallback() {
                    @Override
                    public void success(Object o) {

                    }

                    @Override
                    public void error(Exception e) {

                    }

                    @Override
                    public void before(Request request) {

                    }

                    @Override
                    public void after() {

                    }
                }, BaseLoginResponse.class) {
            @Override
            public LoadingDialog getLoading() {
                return mDialog;
            }
        });
    }

    /**
     * Decodes the file with default options (inJustDecodeBounds false), so the full pixel data is
     * loaded; BitmapFactory returns null when the file cannot be decoded.
     */
    public Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * These lifecycle overrides only call through to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
