/*
 * Robolectric tests of the first start: the launcher's privacy dialog, the policy page, the
 * three-page intro, and the profile form read back through the use-case layer. Agreeing in the
 * dialog finishes the launcher and starts the intro; disagreeing finishes it with nothing started,
 * and the next launch shows the dialog again. Once the profile screen has been set up after the
 * intro, a new launcher goes straight to the scan screen. Each profile edit posts a user
 * DataChangedEvent on the default EventBus, and UserSaves counts these so the test can wait for
 * one save at a time.
 */
package com.prileren.android.tsport3.presentation;

import static com.prileren.android.tsport3.AppHost.app;
import static com.prileren.android.tsport3.AppHost.idle;
import static com.prileren.android.tsport3.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.prileren.android.tsport3.AppHost;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.PrivatePolicy.PrivatePolicyActivity;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.profile.ProfileActivity;
import com.prileren.android.tsport3.presentation.splash.SplashActivity;
import com.prileren.android.tsport3.presentation.widget.NumberPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The first start: privacy, the intro and the profile, as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Subscriber for the default EventBus; it and its method are public so the bus can call it,
     * and it counts only user-type events, ignoring all others.
     */
    public static class UserSaves {
        public int count;

        @Subscribe
        public void on(DataChangedEvent event) {
            if (event.getDataType() == DataChangedEvent.DataType.DATA_TYPE_USER) count++;
        }
    }

    @Before
    public void setUp() {
        AppHost.started();
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /**
     * Returns the latest alert dialog after asserting that it exists and is showing; tests use it
     * both to answer the dialog and to prove it appeared again.
     */
    private static AlertDialog privacyDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aFirstRunAgreesPagesThroughTheIntroAndLandsOnTheProfile() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        privacyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(launcher.isFinishing());
        Intent intro = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intro.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intro).setup().get();
        View welcome = splash.findViewById(R.id.splash_welcome);
        ViewPager pages = splash.findViewById(R.id.splash_viewpager);
        // The welcome button stays hidden until the pager reaches the third page, index 2.
        assertEquals(View.GONE, welcome.getVisibility());
        pages.setCurrentItem(1);
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        welcome.performClick();

        Intent profile = shadowOf(splash).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The intro marks this profile start as the first one.
        assertTrue(profile.getBooleanExtra("isFirst", false));
        Robolectric.buildActivity(ProfileActivity.class, profile).setup();
        idle(0);
        // The next run is not a first run.
        Intent next = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
        assertEquals("com.prileren.android.tsport3.presentation.scan.ScanActivity", next.getComponent().getClassName());
    }

    @Test
    public void disagreeingFinishesTheLauncherAndAsksAgainNextTime() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(launcher.isFinishing());
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());

        // A second launch after disagreeing must show the dialog again; privacyDialog's assertions
        // check this.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        privacyDialog();
    }

    @Test
    public void thePolicyOpensFromTheDialogsMessage() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Clicking the dialog's message text, not a button, opens the policy screen, which loads
        // the bundled HTML asset.
        privacyDialog().findViewById(R.id.tv_dialog_message).performClick();
        Intent policy = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PrivatePolicyActivity.class.getName(), policy.getComponent().getClassName());

        PrivatePolicyActivity screen = Robolectric.buildActivity(PrivatePolicyActivity.class, policy).setup().get();
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((android.webkit.WebView) screen.findViewById(R.id.private_policy_webview)).getLastLoadedUrl());
    }

    @Test
    public void anEditedProfileIsReadBackAsTheAppReadsIt() {
        UserSaves saves = new UserSaves();
        // Registered before the profile screen is built, so no save is missed.
        EventBus.getDefault().register(saves);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app(), ProfileActivity.class).putExtra("isFirst", true)).setup();
        ProfileActivity activity = controller.get();
        idle(0);

        ((EditText) activity.findViewById(R.id.profile_name)).setText("Ana");
        // Each edit waits for the count to rise by one before the next, so the saves are checked
        // in order: name, gender, height, weight, goal, birthday.
        waitFor(() -> saves.count == 1);
        pick(activity, R.id.tv_gender, 1);
        waitFor(() -> saves.count == 2);
        pick(activity, R.id.tv_height, 168);
        waitFor(() -> saves.count == 3);
        pick(activity, R.id.tv_weight, 57);
        waitFor(() -> saves.count == 4);
        pick(activity, R.id.tv_goal, 12000);
        waitFor(() -> saves.count == 5);
        activity.findViewById(R.id.tv_birthday).performClick();
        idle(0);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and the stored birthday formats as
        // "19900517".
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> saves.count == 6);
        // With the camera permission granted, the take-photo button starts its activity without a
        // permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.profile_avatar).performClick();
        idle(0);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 80, 40));
        // The result carries the 200 by 200 bitmap in the "data" extra; the avatar is then checked
        // through its GlideDrawable.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ImageView avatar = activity.findViewById(R.id.profile_avatar);
        waitFor(() -> { idle(50); return avatar.getDrawable() instanceof GlideDrawable; });

        // A one-slot array lets the anonymous callback store the result; onError leaves it null,
        // so the wait below does not succeed.
        User[] read = new User[1];
        UseCaseHandler.getInstance().execute(new GetUserInfo(UserRepository.getInstance()), new GetUserInfo.RequestValues(),
                new UseCase.UseCaseCallback<GetUserInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserInfo.ResponseValue response) {
                        read[0] = response.getData();
                    }

                    @Override
                    public void onError() {
                    }
                });
        waitFor(() -> read[0] != null);
        User user = read[0];
        assertEquals("Ana", user.getUsername());
        assertEquals(1, user.getGender());
        assertEquals(168, user.getHeight());
        assertEquals(57, user.getWeight());
        assertEquals(12000, user.getGoal());
        assertTrue(user.getAvatar().endsWith("avatar.png"));
        // Formatted in Locale.US so the digits do not depend on the default locale.
        assertEquals("19900517", new SimpleDateFormat("yyyyMMdd", Locale.US).format(user.getBirthday()));
    }

    /** Opens the item's number picker, turns it to the value and saves. */
    private static void pick(ProfileActivity activity, int item, int value) {
        activity.findViewById(item).performClick();
        idle(0);
        // idle(0) first lets the click show the popup, so the latest popup is the picker just
        // opened; callers wait for the save themselves.
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        ((NumberPicker) window.getContentView().findViewById(R.id.info_picker)).setValue(value);
        window.getContentView().findViewById(R.id.save_button).performClick();
    }
}
