/*
 * Base fragment that inflates its @ContentView layout and fills annotated fields in onCreateView.
 * It sets title-bar text and icons when the layout has them and forwards loading-dialog calls to
 * the host activity.
 */
package com.valvaria.scmcapp.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.utils.HttpManager;
import com.norvino.ioc.SimonManager;
import com.norvino.ioc.core.annotation.InjectView;

/**
 * 片段基类：注入布局和控件，标题栏（标题、左右图标），加载框交给所在界面
 */
public class BaseFragment extends Fragment {

    protected HttpManager mHttpManager = HttpManager.getInstance();

    @InjectView(R.id.title)
    private TextView titleTv;
    @InjectView(R.id.leftImage)
    private ImageView leftImage;
    @InjectView(R.id.rightImage)
    private ImageView rightImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns null, leaving the fragment with no view, when no class in the hierarchy has
        // @ContentView. Fields are filled from the inflated root before onViewCreated runs.
        return SimonManager.initViewInject().injectView(this, inflater, container);
    }

    public void setTitleContent(int resId) {
        if (titleTv != null) {
            titleTv.setText(resId);
        }
    }

    public void setLeftImageResource(int resId) {
        if (leftImage != null) {
            leftImage.setImageResource(resId);
        }
    }

    public void setRightImageResource(int resId) {
        if (rightImage != null) {
            rightImage.setImageResource(resId);
        }
    }

    public void showLoading() {
        // Does nothing when the host is not a BaseActivity, including when the fragment is
        // detached and getActivity() is null.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }
}
