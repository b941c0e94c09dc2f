/*
 * Shows the user's profile from ServerActions.PERSONAL_INFO and lets the user replace the avatar.
 * Tapping the avatar opens an image picker, and the picked image is copied to a cache file and
 * uploaded as multipart. On success the new photo address is saved and shown, and the caller is
 * told through setResult(RESULT_CHANGED). All four views are injected during super.onCreate,
 * before any request is made.
 */
package com.valvaria.scmcapp.activities.personal.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.business.ImageLoaderBiz;
import com.valvaria.scmcapp.entity.UserBodyEntity;
import com.valvaria.scmcapp.utils.ServerActions;
import com.valvaria.scmcapp.utils.callback.ObjectCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.Cons;
import com.norvino.ioc.utils.other.PreferencesUtils;
import com.norvino.ioc.utils.other.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息：头像、姓名、工号、手机号；点击头像选择图片上传。头像更换后返回0x303
 */
@ContentView(R.layout.activity_personal_setting)
public class PersonalSettingActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Set only after a successful upload, so a caller that opened this screen for a result sees it
     * only then.
     */
    private static final int RESULT_CHANGED = Cons.RESULTCODE1;

    @InjectView(R.id.userImage)
    private ImageView userImage;
    @InjectView(R.id.nameTv)
    private TextView nameTv;
    @InjectView(R.id.jobNumTv)
    private TextView jobNumTv;
    @InjectView(R.id.phoneTv)
    private TextView phoneTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitleContent("个人信息");
        postUserInfo();
    }

    private void postUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", PreferencesUtils.getString(this, "userId"));
        mHttpManager.postAsync(ServerActions.PERSONAL_INFO, params, new ObjectCallback<UserBodyEntity>(this, UserBodyEntity.class) {
            @Override
            public void onResponse(UserBodyEntity response, int id) {
                // An empty photo address shows the default avatar without loading anything.
                ImageLoaderBiz.displayImage(context, response.getPhotoShow(), R.drawable.user_header_default, userImage);
                ViewUtils.setText(nameTv, response.getTrueName());
                ViewUtils.setText(jobNumTv, response.getJobNum());
                ViewUtils.setText(phoneTv, response.getMobilephone());
            }
        });
    }

    @OnClick(R.id.userImage)
    public void chooseImage(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for this request code, a successful pick and data carrying a non-null URI.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Every pick overwrites the same header.png in the cache directory.
            File image = new File(getCacheDir(), "header.png");
            // Both streams close when the block ends, even on failure; the bytes are copied in
            // 4096-byte chunks until read returns -1.
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(image)) {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (IOException e) {
                // On a read or write failure the user sees a toast and nothing is uploaded.
                Toast.makeText(context, "读取图片失败", Toast.LENGTH_SHORT).show();
                return;
            }
            uploadImage(image);
        }
    }

    private void uploadImage(File image) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", PreferencesUtils.getString(this, "userId"));
        Map<String, File> files = new HashMap<>();
        // The map is keyed by the file name, header.png, and is passed with the form field name
        // "file".
        files.put(image.getName(), image);
        mHttpManager.postMultipartAsync(ServerActions.UP_IMAGE, params, "file", files, new ObjectCallback<UserBodyEntity>(this, UserBodyEntity.class) {
            @Override
            public void onResponse(UserBodyEntity response, int id) {
                // Stored under the key "userHeader" before the new image is displayed.
                PreferencesUtils.put(context, "userHeader", response.getPhotoShow());
                ImageLoaderBiz.displayImage(context, response.getPhotoShow(), R.drawable.user_header_default, userImage);
                setResult(RESULT_CHANGED);
            }
        });
    }
}
