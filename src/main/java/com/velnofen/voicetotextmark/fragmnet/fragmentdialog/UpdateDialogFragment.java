/*
 * Shows a centered, full-width dialog built from the tips layout and offers Update(), which posts
 * the app's version name to the update endpoint through the shared Retrofit client held in APP.
 * The context used to inflate the layout and to read the version comes from the constructor or
 * from onAttach, which overwrites it each time the fragment attaches. ButterKnife binding is done
 * in onCreateDialog and released in onDestroyView, so those two calls pair up.
 */
package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velnofen.voicetotextmark.APP;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.StaticData;
import com.velnofen.voicetotextmark.entity.UpdateEntity;
import com.velnofen.voicetotextmark.tools.HttpHelper;
import com.trust.modular.TrustRetrofitCallBack;

import java.util.HashMap;
import java.util.Map;

public class UpdateDialogFragment extends DialogFragment {


    /**
     * Update() needs this set first, either by the one-argument constructor or by onAttach.
     */
    private Context mContext;

    /**
     * Assigned in onCreateDialog and used by onDestroyView to release the bindings.
     */
    Unbinder unbinder;

    public UpdateDialogFragment(Context context) {
        mContext = context;

    }

    /** The system re-creates a shown dialog (rotation, restore) through this one; onAttach gives it mContext. */
    public UpdateDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog myDialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无头标题栏
        // Inflated with a null parent because the dialog becomes the layout's container through
        // setContentView below.
        View localView = LayoutInflater.from(mContext).inflate(R.layout.dialog_tips_layout, null);
        unbinder = ButterKnife.bind(this, localView);
        myDialog.setContentView(localView);
        myDialog.setCanceledOnTouchOutside(true);
        Window w = myDialog.getWindow();
        // Changes to lp only reach the window once they are passed back through setAttributes
        // below.
        WindowManager.LayoutParams lp = w.getAttributes();
        myDialog.getWindow().setWindowAnimations(R.style.animate_dialog);//添加动画
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度持平
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        return myDialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 升级
     */
    public void Update() {
        Map<String ,Object> map = new HashMap<>();
        // The only field sent is the installed version name, under the key versions.
        map.put("versions", StaticData.getAppVersionName(mContext));
        APP.mAppRetrofit.connection(APP.mRequstServices.updateandroid(APP.mAppRetrofit.addFormsParms(HttpHelper.map(map))), new TrustRetrofitCallBack<UpdateEntity>() {
            @Override
            public void accept(UpdateEntity modelResponse) {
                // Nothing acts on the response, and failures are ignored, so Update() has no
                // visible effect.
            }

            @Override
            public void failure(Throwable mError) {
            }
        });
    }
}
