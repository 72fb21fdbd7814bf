/*
 * Base activity that pairs one view fragment with one presenter, both created by reflection from
 * classes the subclass names. In onCreate it checks for BLE, lets the subclass set its layout,
 * builds the presenter and view, and adds or recovers the fragment in contentFrame. It then links
 * presenter and view both ways and registers the activity with ActivityUtils, which onDestroy
 * undoes. Its setContentView override lays the window out behind a transparent status bar before
 * binding the toolbar and title.
 */
package com.prileren.android.tsport3.presentation.base;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.utils.ActivityUtils;

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter>
        extends AppCompatActivity {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    protected TextView mTitle;

    protected static final int REQUEST_ENABLE_BT = 2;  //for request enabling bluetooth

    protected P mPresenter;
    protected V mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows a toast when BLE is missing; creation carries on either way.
        ensureBLESupported();
        try {
            // Runs before addFragment, so the layout the subclass sets here must provide
            // R.id.contentFrame.
            onCreateView(savedInstanceState);
            // newInstance needs an accessible no-argument constructor on each class; its checked
            // failures are rethrown as RuntimeException carrying only the message.
            mPresenter = getPresenterClass().newInstance();
            mView = getViewClass().newInstance();
            // On a fresh start the new view, which must be a Fragment, is added. After recreation
            // the fragment manager has already restored the old fragment, so the instance made
            // above is replaced by it instead of being added a second time.
            if (null == savedInstanceState) {
                addFragment(R.id.contentFrame, (Fragment) mView);
            } else {
                // cast throws ClassCastException if the fragment in contentFrame is not of the
                // view class.
                mView = getViewClass().cast(
                        getSupportFragmentManager().findFragmentById(R.id.contentFrame));
            }
            // Each side keeps a reference to the other; this linking runs on both the fresh and
            // the restored path.
            mPresenter.setView(mView);
            mView.setPresenter(mPresenter);
        } catch (InstantiationException e) {
            throw new RuntimeException("create fragment or presenter error: " + e.getMessage());
        } catch (IllegalAccessException e) {
            throw new RuntimeException("create fragment or presenter error: " + e.getMessage());
        }
        ActivityUtils.getManager().addActivity(this);//collect current activity
    }

    protected abstract Class<P> getPresenterClass();

    protected abstract Class<V> getViewClass();

    protected abstract void onCreateView(Bundle savedInstanceState);

    protected abstract String getToolbarTitle();

    protected void addFragment(int containerId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerId, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResId) {
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, hence the flag changes around it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Lay the content out behind a transparent status bar with dark status bar icons.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // From API 28 the content may also extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        // This calls the View overload, so it does not re-enter this method.
        setContentView(View.inflate(this, layoutResId, null));
        // Binding must follow inflation; it fills mToolbar and mTitle through
        // BaseActivity_ViewBinding, which needs both ids in the layout.
        ButterKnife.bind(this);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // getToolbarTitle is called here, so a subclass must be able to supply its title
            // whenever it calls setContentView.
            mTitle.setText(getToolbarTitle());
        }
    }

    /**
     * Returns the linked view, which after recreation is the restored fragment rather than the new
     * instance.
     */
    public V getmView() {
        return mView;
    }

    /**
     * Warns the user when the device does not support BLE.
     */
    protected void ensureBLESupported() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.no_ble, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //destroy current activity
        ActivityUtils.getManager().finishActivity(this);
    }
}
