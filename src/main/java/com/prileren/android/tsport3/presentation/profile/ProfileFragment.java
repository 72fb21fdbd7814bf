/*
 * Shows and edits the user's profile: name, avatar, gender, birthday, height, weight, goal and
 * maximum heart rate. The presenter passed to setPresenter supplies the data through showData and
 * receives each change. Each picker reads the current UserInfo1 from the presenter, changes one
 * field, redraws its text view and calls saveData. The avatar comes from the gallery or the camera
 * through startActivityForResult. onActivityResult decodes it, writes it to a fixed file and hands
 * that path to the presenter. setPresenter must be called before onCreate, which starts the
 * presenter.
 */
package com.prileren.android.tsport3.presentation.profile;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.UserInfo;
import com.prileren.android.tsport3.presentation.model.UserInfo1;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.presentation.widget.NumberPickerWindow;
import com.prileren.android.tsport3.presentation.widget.SelectPhotoWindow;
import com.prileren.android.tsport3.utils.BitmapUtils;
import com.wildma.pictureselector.PictureBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ProfileFragment extends Fragment implements ProfileContract.View {

    /**
     * Anchor for every bottom popup window, and the view that posts the delayed finish after data
     * is cleared.
     */
    @BindView(R.id.main)
    protected RelativeLayout mMainView;
    @BindView(R.id.profile_avatar)
    protected ImageView mAvatar;
    @BindView(R.id.profile_name)
    protected EditText mName;
    @BindView(R.id.profile_next)
    protected Button mNextButton;
    @BindView(R.id.tv_gender)
    protected TextView tv_gender;
    @BindView(R.id.tv_birthday)
    protected TextView tv_birthday;
    @BindView(R.id.tv_height)
    protected TextView tv_height;
    @BindView(R.id.tv_weight)
    protected TextView tv_weight;
    @BindView(R.id.tv_goal)
    protected TextView tv_goal;
    @BindView(R.id.tv_max_heart_rate)
    protected TextView tv_max_heart_rate;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a gallery result.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;
    /**
     * Every picked avatar is saved to this one path, and the same path is what the presenter
     * receives.
     */
    final String path = LovewinApplication.EXTERNAL_STORAGE_PATH + "avatar.png";
    /**
     * Kept so onActivityResult can dismiss the window that onClickAvatar opened; it stays null
     * until the avatar is first tapped.
     */
    private SelectPhotoWindow mSelectWindow;

    /**
     * this fragment will be called from Settings, set to true.
     */
    private boolean mFromSettings = false;

    /**
     * Injected through setPresenter; every lifecycle callback below dereferences it.
     */
    private ProfileContract.Presenter mPresenter;

    /**
     * Returns a fragment with no arguments; the fromSettings flag is read later from the hosting
     * activity's intent.
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView binds the views, so the @BindView fields are still null at this
        // point.
        mPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate in reverse: the presenter is destroyed first, then the
        // superclass call runs.
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void setPresenter(ProfileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selection window is dismissed on every result, including a cancelled one, when
        // onClickAvatar has created it in this instance.
        if (mSelectWindow != null) {
            mSelectWindow.dismiss();
        }
        // A null intent, which a cancelled pick can return, ends here and leaves the avatar
        // unchanged.
        if (data == null) {
            return;
        }
        Bitmap avatar = null;
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // The camera intent sets no output file, so the result is only the small bitmap
                // under the data extra.
                avatar = data.getParcelableExtra("data");
                break;
            case GALLERY_REQUEST_CODE:
                try {
                    // first pass fills in the image bounds, second pass decodes with a fitting sample size
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, this call returns null and only fills the size
                    // fields of options.
                    avatar = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()), null, options);
                    // Compares the image's real height with the avatar view's laid-out height, so
                    // a large gallery photo is shrunk toward the size the view shows instead of
                    // being decoded in full.
                    options.inSampleSize = BitmapUtils.findOptimalSampleSize(options.outHeight, mAvatar.getHeight());
                    options.inJustDecodeBounds = false;
                    // The stream is opened again because the bounds pass has already consumed the
                    // first one.
                    avatar = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()), null, options);
                } catch (FileNotFoundException e) {
                    // Only a content URI that cannot be opened is caught here; avatar then stays
                    // null and nothing is saved.
                    Timber.e("Save the avatar file failed: " + e.getMessage());
                }
                break;
            default:
                break;
        }
        // Null here after an unknown request code or a failed decode; in that case no file is
        // written and the activity result is left as it was.
        if (avatar != null) {
            // The bitmap is saved to the fixed path first, and the presenter is then given that
            // path rather than the bitmap.
            BitmapUtils.saveBitmapToFile(avatar, path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            avatar.compress(Bitmap.CompressFormat.PNG, 90, baos);
            mPresenter.setAvatar(path);
            // Marks the hosting activity's result as OK so its caller can tell that the profile
            // changed.
            getActivity().setResult(getActivity().RESULT_OK);
        }
    }

    /**
     * Loads the URI from a picture_result extra into the avatar without circle cropping. A
     * time-based signature and no disk cache keep Glide from reusing an earlier image.
     */
    public void onActivityResult1(int requestCode, int resultCode, Intent data){
        if (requestCode == 21 && data != null) {
            PictureBean pictureBean = data.getParcelableExtra("picture_result");
            Log.e("pictureselector", "pictureBean:" + pictureBean.toString());
            Glide.with(getActivity())
                    .load(pictureBean.getUri())
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mAvatar);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come before any use of the @BindView fields, both below and in every click
        // handler.
        ButterKnife.bind(this, rootView);

        // The flag comes from the hosting activity's intent, so the same fragment serves
        // first-time setup and the settings screen; onClickNext branches on it.
        mFromSettings = getActivity().getIntent().getBooleanExtra("fromSettings", false);
        if (mFromSettings)
        {
            // In settings mode the next button becomes a warning-styled clear-data button.
            mNextButton.setText(getString(R.string.clear_hitroy_data));
            mNextButton.setBackgroundResource(R.drawable.warring_button);

        }
        return rootView;
    }

    @Override
    public void setAvatar(String avatar) {
        // A fresh time-based signature on every call, together with no disk cache, makes Glide
        // reload the file each time even though the path never changes. A file that fails to load
        // shows the default head drawable.
        Glide.with(getActivity())
                .load(Uri.fromFile(new File(avatar)))
                .bitmapTransform(new CropCircleTransformation(getActivity()))
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.home_head)
                .into(mAvatar);
    }

    @Override
    public void showData(UserInfo1 userInfo) {
        // A null name leaves the field's current text in place.
        if (userInfo.getUsername() != null) {
            mName.setText(userInfo.getUsername());
        }

        // Gender 0 is shown as male and any other value as female; clickGender uses the same
        // mapping.
        tv_gender.setText(getString(userInfo.getGender() == 0?R.string.male:R.string.female));
        // Each number is shown with its unit string appended and no space in between.
        tv_height.setText(userInfo.getHeight()+getString(R.string.height_unit));
        tv_weight.setText(userInfo.getWeight()+getString(R.string.weight_unit));
        tv_goal.setText(userInfo.getGoal()+getString(R.string.goal_unit));
        tv_max_heart_rate.setText(userInfo.getMaxHeartrate()+getString(R.string.heartrate_unit));

        // The birthday is stored as epoch milliseconds and shown in the default time zone, for
        // example as 19900115.
        SimpleDateFormat timeF = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String formattedTime = timeF.format(userInfo.getBirthday());
        tv_birthday.setText(formattedTime);

        // The watcher is attached after the setText above, so the watcher added here does not fire
        // for that stored name.
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit marks the activity result OK and sends the whole current text of the
                // name field to the presenter.
                getActivity().setResult(getActivity().RESULT_OK);
                mPresenter.setName(mName.getText().toString());
            }
        });
        if(userInfo.getAvatar() != null) {
            setAvatar(userInfo.getAvatar());
        }
    }

    @Override
    public void showNoData() {

    }

    @OnClick(R.id.profile_avatar)
    protected void onClickAvatar() {
        // Each tap builds a new window and stores it in mSelectWindow, replacing the reference to
        // any earlier one.
        mSelectWindow = new SelectPhotoWindow(getActivity(), mSelectItemListener);
        mSelectWindow.showAtLocation(mMainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.profile_next)
    protected void onClickNext() {
        // In settings mode the button confirms clearing data; otherwise setup is done and the scan
        // screen replaces this one.
        if (mFromSettings) {
            showClearDialog();
        } else  {
            startActivity(new Intent(getActivity(), ScanActivity.class));
            //finish profile
            getActivity().finish();
        }

    }

    void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        builder.setTitle(getString(R.string.delete));
        builder.setMessage(getString(R.string.clear_hitroy_data_tip));
        // On confirm, data is cleared through the presenter, and the activity finishes with
        // RESULT_OK two seconds later.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            if (null != mPresenter) {
                mPresenter.clearData();
            }
            // Posted through a view so it runs on the main thread. getActivity() is checked
            // because the fragment may be detached by the time the delay ends.
            mMainView.postDelayed(() -> {
                if (getActivity() != null) {
                    //done with task
                    getActivity().setResult(getActivity().RESULT_OK);
                    getActivity().finish();
                }
            },2000);
        });
        // A null listener means cancel only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Shared by both buttons of the select-photo window; the id of the clicked view picks the
     * image source.
     */
    private View.OnClickListener mSelectItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The camera permission is requested only for taking a photo. The camera intent does
            // not start until the permission is granted.
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    Timber.d("Choose a photo for my avatar.");
                    Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    // CATEGORY_OPENABLE limits the choice to content that can be opened as a
                    // stream, which openInputStream in onActivityResult needs.
                    photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, GALLERY_REQUEST_CODE);
                    break;
                case R.id.btn_take_photo:
                    // Runtime permission checks exist only from API 23; on older versions the
                    // camera permission is granted at install time.
                    if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The request goes through the activity, so the permission result is
                        // delivered to the activity and not to this fragment.
                        getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, 102);
                        break;
                    }
                    Timber.d("Take a photo for my avatar.");
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick(R.id.tv_birthday)
    public void clickBirthday() {
        // The callback below edits the object returned here and passes it to saveData.
        UserInfo1 userInfo1 =mPresenter.getUserInfo();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The dialog opens on the stored birthday's year, month and day.
        calendar.setTimeInMillis(userInfo1.getBirthday());
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // Clearing first makes the saved time midnight of the chosen day, with no hours or
                // milliseconds left over from the current time. The month arrives 0-based from the
                // picker, which is what Calendar.set expects.
                c.clear();
                c.set(year, month, dayOfMonth);
                long time = c.getTime().getTime();
                SimpleDateFormat timeF = new SimpleDateFormat("yyyyMMdd", Locale.US);
                String formattedTime = timeF.format(time);
                tv_birthday.setText(formattedTime);
                userInfo1.setBirthday(time);
                mPresenter.saveData(userInfo1);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.show();
    }


    @OnClick(R.id.tv_gender)
    public void clickGender() {
        UserInfo1 userInfo1 =mPresenter.getUserInfo();
        NumberPickerWindow numberPickerWindow = new NumberPickerWindow(getActivity().getApplicationContext());
        // Offers values 0 to 1 in steps of 1, starting at the stored gender. setDisplayedValues
        // below labels 0 as male and 1 as female, which matches showData.
        numberPickerWindow.setOptions(0, 1, userInfo1.getGender(), 1);
        // Empty because gender has no unit.
        numberPickerWindow.setComments("");
        numberPickerWindow.setDisplayedValues(new String[]{
                getResources().getString(R.string.male),
                getResources().getString(R.string.female)
        });
        numberPickerWindow.setOnSelectValueListener(new NumberPickerWindow.OnSelectValueListener() {
            @Override
            public void onSelectValue(int value) {
                userInfo1.setGender(value);
                tv_gender.setText(getString(userInfo1.getGender() == 0?R.string.male:R.string.female));
                // Every picker follows this pattern: change one field, redraw its text and save
                // the whole object.
                mPresenter.saveData(userInfo1);
            }
        });
        numberPickerWindow.showAtLocation(mMainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.tv_height)
    public void clickHeight() {
        UserInfo1 userInfo1 =mPresenter.getUserInfo();
        NumberPickerWindow numberPickerWindow = new NumberPickerWindow(getActivity().getApplicationContext());
        // Height can be picked from 40 to 230 in steps of 1, starting at the stored height.
        numberPickerWindow.setOptions(40, 230, userInfo1.getHeight(), 1);

        numberPickerWindow.setComments(getString(R.string.height_unit));
        numberPickerWindow.setOnSelectValueListener(new NumberPickerWindow.OnSelectValueListener() {
            @Override
            public void onSelectValue(int value) {
                userInfo1.setHeight(value);
                tv_height.setText(userInfo1.getHeight()+getString(R.string.height_unit));
                mPresenter.saveData(userInfo1);
            }
        });
        numberPickerWindow.showAtLocation(mMainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.tv_weight)
    public void clickWeight() {
        UserInfo1 userInfo1 =mPresenter.getUserInfo();
        NumberPickerWindow numberPickerWindow = new NumberPickerWindow(getActivity().getApplicationContext());
        // Weight can be picked from 30 to 300 in steps of 1.
        numberPickerWindow.setOptions(30, 300, userInfo1.getWeight(), 1);

        numberPickerWindow.setComments(getString(R.string.weight_unit));
        numberPickerWindow.setOnSelectValueListener(new NumberPickerWindow.OnSelectValueListener() {
            @Override
            public void onSelectValue(int value) {
                userInfo1.setWeight(value);
                tv_weight.setText(userInfo1.getWeight()+getString(R.string.weight_unit));
                mPresenter.saveData(userInfo1);
            }
        });
        numberPickerWindow.showAtLocation(mMainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.tv_goal)
    public void clickGoal() {
        UserInfo1 userInfo1 =mPresenter.getUserInfo();
        NumberPickerWindow numberPickerWindow = new NumberPickerWindow(getActivity().getApplicationContext());
        // The goal moves in steps of 1000 from 1000 to 30000, which gives 30 positions; a stored
        // goal of 8000 starts on the eighth.
        numberPickerWindow.setOptions(1000, 30000 , userInfo1.getGoal(), 1000);

        numberPickerWindow.setComments(getString(R.string.goal_unit));
        numberPickerWindow.setOnSelectValueListener(new NumberPickerWindow.OnSelectValueListener() {
            @Override
            public void onSelectValue(int value) {
                userInfo1.setGoal(value);
                tv_goal.setText(userInfo1.getGoal()+getString(R.string.goal_unit));
                mPresenter.saveData(userInfo1);
            }
        });
        numberPickerWindow.showAtLocation(mMainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.tv_max_heart_rate)
    public void clickMaxHeartrate() {
        UserInfo1 userInfo1 =mPresenter.getUserInfo();
        NumberPickerWindow numberPickerWindow = new NumberPickerWindow(getActivity().getApplicationContext());
        // Maximum heart rate can be picked from 100 to 250 in steps of 1.
        numberPickerWindow.setOptions(100, 250, userInfo1.getMaxHeartrate(), 1);
        numberPickerWindow.setComments(getString(R.string.heartrate_unit));
        numberPickerWindow.setOnSelectValueListener(new NumberPickerWindow.OnSelectValueListener() {
            @Override
            public void onSelectValue(int value) {
                userInfo1.setMaxHeartrate(value);
                tv_max_heart_rate.setText(userInfo1.getMaxHeartrate()+getString(R.string.heartrate_unit));
                mPresenter.saveData(userInfo1);
            }
        });
        numberPickerWindow.showAtLocation(mMainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Shows a list of UserInfo.UserItem rows, each with a label and a value. Tapping a row opens a
     * number picker set up from that item's own minimum, maximum, current value and step.
     */
    public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.MyViewHolder> {

        private LinkedList<UserInfo.UserItem> mUserList;
        /**
         * Position of the row that was tapped last; set in the row click listener.
         */
        private int mPosition;

        public LinkedList<UserInfo.UserItem> getUserList() {
            return mUserList;
        }

        /**
         * Keeps the list reference as given, and getUserList returns that same list.
         */
        ProfileAdapter(LinkedList<UserInfo.UserItem> userList) {
            mUserList = userList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, because RecyclerView adds the view
            // itself.
            return new MyViewHolder(LayoutInflater.from(ProfileFragment.this.getActivity()).inflate(R.layout.item_profile, parent, false));
        }

        @Override
        public int getItemCount() {
            // The list given to the constructor must not be null.
            return mUserList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            UserInfo.UserItem userItem = mUserList.get(position);
            // getKey() is used as a string resource id for the label.
            holder.itemName.setText(getResources().getString(userItem.getKey()));
            // Gender rows show a word instead of a number: the FEMALE value maps to the female
            // string, and any other value maps to male.
            if (UserInfo.UserItemType.GENDER == userItem.getType()) {
                holder.itemValue.setText(userItem.getValue() == UserInfo.Gender.FEMALE.value() ? getResources().getString(R.string.female) : getResources().getString(R.string.male));
            } else {
                // Other rows show the number followed directly by the item's unit string.
                holder.itemValue.setText(String.valueOf(userItem.getValue()) + userItem.getUnit());
            }
            holder.itemView.setOnClickListener(v -> {
                // Stores the position captured when the row was bound.
                mPosition = position;
                NumberPickerWindow numberPickerWindow = new NumberPickerWindow(getActivity().getApplicationContext());
                numberPickerWindow.setOptions(userItem.getMinValue(), userItem.getMaxValue(), userItem.getValue(),
                        userItem.getInterval());
                numberPickerWindow.setComments(userItem.getUnit());
                // For gender, the unit comment set just above is replaced by a blank, and the two
                // positions are labelled female and then male.
                if (UserInfo.UserItemType.GENDER == userItem.getType()) {
                    numberPickerWindow.setComments(" ");
                    numberPickerWindow.setDisplayedValues(new String[] {getResources().getString(R.string.female), getResources().getString(R.string.male)});
                }
                numberPickerWindow.showAtLocation(mMainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            });
        }

        public void clear() {
            // Removes this adapter from the default EventBus.
            EventBus.getDefault().unregister(this);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row's id changes when rows move.
            return position;
        }

        /**
         * Row holder whose two text views ButterKnife fills in the constructor.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.item_name)
            TextView itemName;
            @BindView(R.id.item_value)
            TextView itemValue;

            public MyViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

}
