/*
 * Shows one workout's route on an AMap map and passes the chart data to a SportCommonFragment that
 * this fragment adds to the activity. onCreateView builds the map only when isShowMap is set, adds
 * the child fragment, then posts mPresenter.loadData(), so setPresenter must be called first. The
 * presenter calls back showSport and showSportDetail. showSportDetail builds chart entries, per-km
 * sample groups, km mark points, the route's four extreme points and the route list on a
 * background thread, then posts the results to the main thread. drawMapMarkers then fits the
 * camera and starts drawMyRoute, whose worker thread sends route chunks and marker requests to the
 * handler, which draws them on the handler's looper.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.github.mikephil.charting.data.Entry;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.model.SportInfo;
import com.prileren.android.tsport3.presentation.model.SportKmSection;
import com.prileren.android.tsport3.utils.CPoint;
import com.prileren.android.tsport3.utils.Converter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SportItemAmapTraceFragment extends Fragment implements SportDetailItem {
    /**
     * Hosts the MapView when the map is shown, and its post() is how work gets back to the main
     * thread.
     */
    @BindView(R.id.flayout)
    protected FrameLayout parentContent;

    /**
     * Given a white background when no map is shown.
     */
    @BindView(R.id.flayout1)
    protected View parentContent1;


    /**
     * Created only when isShowMap is true; onDestroy sets it to null, and the handler then ignores
     * late messages.
     */
    protected MapView mMapView;

    /**
     * Stays null when the map is hidden, which skips all map drawing in showSportDetail.
     */
    private AMap mMap;

    /**
     * Valid converted route points in sample order; the first gets the start marker and the last
     * gets the end marker.
     */
    private ArrayList<LatLng> points = new ArrayList<>();

    /**
     * Samples grouped by kilometre; a new group opens each time a km mark is reached.
     */
    private List<SportKmSection> kmSectionList = new ArrayList<>();

    /**
     * Kept from onCreate because the MapView is only created later in onCreateView and needs the
     * saved state.
     */
    private Bundle mBundle;

    private SportDetailContract.Presenter mPresenter;

    public SportInfo.SportType sportType;

    /**
     * Must be set before onCreateView, since it chooses between map and white background and is
     * copied to the child fragment.
     */
    public boolean isShowMap;

    SportCommonFragment sportCommonFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_trace, container, false);
        ButterKnife.bind(this, root);

        if (!isShowMap) {
            parentContent1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            mMapView = new MapView(getActivity());
            parentContent.addView(mMapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mMapView.onCreate(mBundle);

            mMap = mMapView.getMap();
            final UiSettings settings = mMap.getUiSettings();
            // zoom controls at the right center
            settings.setZoomPosition(1);
        }

        // The child fragment goes into the activity's manager, not getChildFragmentManager, so it
        // is removed explicitly in onDestroyView.
        sportCommonFragment = new SportCommonFragment();
        // Copied before the add transaction so the child sees the flag when it builds its own
        // view.
        sportCommonFragment.isShowMap = isShowMap;
        getActivity().getSupportFragmentManager().
                beginTransaction()
                .add(R.id.contentFrame, sportCommonFragment)
                .commit();


        // Posting runs loadData on the main thread after onCreateView has returned, so
        // sportCommonFragment is already assigned when the presenter's results arrive.
        parentContent.post(()-> {
            mPresenter.loadData();
        });

        return root;
    }

    @Override
    public void showSport(SportInfo sportInfo) {
        sportCommonFragment.showSport(sportInfo);
    }

    //轨迹的边界点: [0]最东, [1]最北, [2]最西, [3]最南
    LatLng[] latLngs = new LatLng[4];
    /**
     * These maxima are fields and are never reset, so values from an earlier call to
     * showSportDetail carry over to later calls.
     */
    double bestSpeed = 0;
    int maxFreq = 0;
    /**
     * Decoded on first use and reused for every km marker.
     */
    Bitmap bitmapIc;

    @Override
    public void showSportDetail(List<SportDetail> dataList) {
        // With null or empty data nothing is computed and no thread starts.
        if (dataList == null) return;

        if (dataList.size() == 0) {
            return;
        }
        int maxHeartRate = 0;
        for (int i = 0; i < dataList.size(); i++) {
            SportDetail sportDetail = dataList.get(i);
            if (sportDetail.getSpeed() != 0 && sportDetail.getSpeed() > bestSpeed) {
                bestSpeed = sportDetail.getSpeed();
            }
            if (sportDetail.getHeartrate() > maxHeartRate) {
                maxHeartRate = sportDetail.getHeartrate();
            }
            if (sportDetail.getDriftRate() > maxFreq) {
                // The drift rate is truncated when stored, so 12.7 is kept as 12.
                maxFreq = (int) sportDetail.getDriftRate();
            }
        }

        new Thread() {
            @Override
            public void run() {
                points.clear();

                // The last sample's distance, truncated, is the expected number of km marks; for
                // example 5.8 gives a capacity of 5.
                final int size = (int) dataList.get(dataList.size()-1).getDistance();
                distanceLatLngs = new ArrayList<>(size);

                final ArrayList<Entry> speedData = new ArrayList<>();
                final ArrayList<Entry> heartRateData = new ArrayList<>();
                final ArrayList<Entry> driftRate = new ArrayList<>();
                final ArrayList<String> listTimes = new ArrayList<>();
                int km = 1;
                kmSectionList.clear();
                kmSectionList.add(new SportKmSection(new ArrayList<>()));

                // start_time is in seconds, so it is multiplied by 1000 to make the millisecond
                // Date that is formatted in the device time zone.
                final SimpleDateFormat mSdf = new SimpleDateFormat("HH:mm:ss", Locale.US);

                for (int i = 0; i < dataList.size(); i++) {
                    SportDetail sportData = dataList.get(i);
                    long startTime = sportData.getStart_time();
                    listTimes.add(mSdf.format(new Date(startTime * 1000l)) + "");
                    int heartRate = sportData.getHeartrate();
                    // The chart x value is the sample index i, so charts keep every sample,
                    // including those skipped from the map below.
                    heartRateData.add(new Entry(heartRate, i));

                    double cRate = sportData.getDriftRate();
                    driftRate.add(new Entry((float) cRate, i));

                    double cPressure = sportData.getSpeed();
                    speedData.add(new Entry((float) cPressure, i));

                    // A sample whose latitude or longitude is within 0.0001 of zero leaves the
                    // route and the km groups, but its chart entries are already added.
                    if (Math.abs(sportData.getLatitude()) >= 0 && Math.abs(sportData.getLatitude()) <= 0.0001
                            || Math.abs(sportData.getLongitude()) >= 0 && Math.abs(sportData.getLongitude()) <= 0.0001) {
                        continue;
                    }

                    // getEncryPoint takes longitude first, while LatLng takes latitude first.
                    CPoint encryPoint = new Converter().getEncryPoint(sportData.getLongitude(), sportData.getLatitude());
                    LatLng latLng = new LatLng(encryPoint.getLatitude(), encryPoint.getLongitude());

                    // The sample is grouped before the km check, so the sample that reaches a km
                    // mark closes the current group.
                    kmSectionList.get(km - 1).add(sportData);

                    // A sample whose truncated distance reaches km marks that km. If samples jump
                    // from 1.9 to 3.1, km 2 is marked there and km 3 at the next valid sample.
                    if ((int)sportData.getDistance() >= km) {
                        // The index of this point plus one becomes the km number that
                        // drawDistancePoint shows.
                        distanceLatLngs.add(latLng);
                        kmSectionList.add(new SportKmSection(new ArrayList<>()));
                        km++;
                    }


                    // The first valid point seeds all four extremes; after that each one is
                    // replaced on its own, so a single point can hold several of them.
                    if (latLngs[0] == null) {
                        latLngs[0] = latLng;
                        latLngs[1] = latLng;
                        latLngs[2] = latLng;
                        latLngs[3] = latLng;
                    } else if (latLngs[0] != null && latLngs[1] != null && latLngs[2] != null && latLngs[3] != null) {
                        if (latLngs[0].longitude < latLng.longitude) {
                            latLngs[0] = latLng;
                        }
                        if (latLngs[2].longitude > latLng.longitude) {
                            latLngs[2] = latLng;
                        }
                        if (latLngs[1].latitude < latLng.latitude) {
                            latLngs[1] = latLng;
                        }
                        if (latLngs[3].latitude > latLng.latitude) {
                            latLngs[3] = latLng;
                        }
                    }
                    points.add(latLng);

                }

                // The results are posted only while the view field is still bound.
                if (parentContent != null) {
                    parentContent.post(()-> {
                        sportCommonFragment.showSportDetail(listTimes, speedData, heartRateData, driftRate, kmSectionList, bestSpeed, maxFreq);

                        // drawMapMarkers reads points.get(0) and the extremes, so it needs a map
                        // and at least one point.
                        if (mMap != null && points.size() > 0)
                        drawMapMarkers();
                    });
                }
            }
        }.start();
    }

    private void drawStartPoint(LatLng latLng) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.start_point_marker);
        MarkerOptions markerOption = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
        mMap.addMarker(markerOption);
    }

    /**
     * Copies the base image into a new ARGB_8888 bitmap of the same size and draws the number over
     * it. The x position centres the text's extent (width plus left offset): a base 60 px wide
     * with text 16 px wide gives x = 30 - 8 = 22. The y value is the baseline at half height, so
     * the digits sit just above the middle.
     */
    private Bitmap createDistanceBmp(int distance, Bitmap baseBmp) {
        Bitmap bitmap = Bitmap.createBitmap(baseBmp.getWidth(), baseBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setTextSize(30);//字体大小
        paint.setColor(ContextCompat.getColor(getActivity(), R.color.black));
        canvas.drawBitmap(baseBmp, 0, 0, paint);//画图片

        //获得文字所占的宽高
        String mText = String.valueOf(distance);
        Rect rect = new Rect();
        paint.setAntiAlias(true);
        paint.getTextBounds(mText, 0, mText.length(), rect);
        int w = rect.width() + rect.left;

        //文字位置设置
        canvas.drawText(mText, baseBmp.getWidth() / 2 - w / 2, baseBmp.getHeight() / 2, paint);
        return bitmap;
    }

    List<LatLng> distanceLatLngs;
    Marker growMarker;
    private void drawDistancePoint(LatLng latLng) {
        if (points == null) return;

        try {
            // indexOf matches by value, so a km point equal to an earlier one gets the earlier km
            // number; index 2 is labelled "3". Any exception is printed and that marker is
            // skipped.
            int km = distanceLatLngs.indexOf(latLng) + 1;
            if (bitmapIc == null)
                bitmapIc = BitmapFactory.decodeResource(getResources(), R.drawable.distance);


            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createDistanceBmp(km, bitmapIc));
            MarkerOptions markerOption = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
            // growMarker is always the last marker added, and startGrowAnimation acts on that one.
            growMarker = mMap.addMarker(markerOption);
            startGrowAnimation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startGrowAnimation() {
        if (growMarker != null) {
            // Scales from nothing to full size on both axes, linearly, over one second.
            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(1000);
            growMarker.setAnimation(animation);
            growMarker.startAnimation();
        }
    }

    private void drawEndPoint(LatLng latLng) {
        BitmapDescriptor bpMarker = BitmapDescriptorFactory.fromResource(R.drawable.end_point_marker);
        MarkerOptions endMarker = new MarkerOptions().position(latLng).icon(bpMarker);
        growMarker = mMap.addMarker(endMarker);
        startGrowAnimation();
    }

    PolylineOptions options;
    /**
     * Message codes: 0 appends a chunk to options and draws it, 1 draws the end marker, 2 draws a
     * km marker for the LatLng in obj. The no-argument Handler runs these on the looper of the
     * thread that created the fragment.
     */
    Handler handler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mMapView == null) return;
            if (msg.what == 0) {

                // options is shared and keeps every earlier chunk, so each message adds a new
                // polyline that covers the route from the start up to this chunk.
                options.addAll((List<LatLng>) msg.obj);
                mMap.addPolyline(options);
            } else if (msg.what == 1) {
                drawEndPoint(points.get(points.size()-1));
            } else if (msg.what == 2) {
                drawDistancePoint((LatLng) msg.obj);
            }
        }
    };

    protected void drawMyRoute(List<LatLng> polylines) {
        // Each call starts a fresh options, so earlier chunks do not leak into a new route.
        options = new PolylineOptions();

        options.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture));
        options.width(15);

        new Thread() {
            @Override
            public void run() {
                try {

                    ArrayList<LatLng> latLngs = new ArrayList<>();
                    // the route is sent to the map in chunks of about 1/100 of its points
                    int total = polylines.size();
                    int avg;

                    // A route of 100 points or fewer is sent in one chunk; otherwise the chunk
                    // size is ceil(total / 100), so 250 points go in chunks of 3.
                    if (total <= 100) {
                        avg = total;
                    } else {
                        double x = total, y = 100;
                        avg = (int) Math.ceil(x / y);
                    }

                    int currentCount = 0;
                    for (LatLng latLng : polylines) {
                        currentCount++;

                        //draw points
                        latLngs.add(latLng);
                        // contains compares LatLng values, so a route point equal to a stored km
                        // point triggers a km marker.
                        if (distanceLatLngs.contains(latLng)) {
                            handler.sendMessage(Message.obtain(handler,2, latLng));
                        }
                        if (polylines.size() > 0 && latLng.equals(polylines.get(total-1))) {
                            handler.sendEmptyMessage(1);
                        }

                        if (avg == currentCount) {
                            currentCount = 0;
                            // A copy is sent because the list is cleared right after; the main
                            // thread reads the copy later.
                            handler.sendMessage(Message.obtain(handler,0, latLngs.clone()));
                            latLngs.clear();
                            // The 100 ms pause between chunks makes the route appear gradually;
                            // 100 chunks take about ten seconds.
                            Thread.sleep(100);
                        }

                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }catch (Exception e) {

                }
            }
        }.start();
    }



    @Override
    public void onDestroyView() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        if (sportCommonFragment != null && getActivity() != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(sportCommonFragment)
                    .commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The map lifecycle is forwarded only when a MapView exists.
        if (mMapView != null)
            mMapView.onPause();

        super.onPause();
    }

    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if(mMapView != null){
            mMapView.onDestroy();
        }
        mMapView = null;
        // Drops queued chunk and marker messages so they do not run after destruction.
        handler.removeCallbacksAndMessages(null);

        if (points.size() > 0)
        points.clear();

        super.onDestroy();
    }

    private void drawMapMarkers() {

        // The bounds from the four extremes, padded by the toolbar height in pixels, frame the
        // whole route.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(latLngs[0]).include(latLngs[1])
                .include(latLngs[2]).include(latLngs[3]).build();

        int tHeight = (int) getResources().getDimension(R.dimen.tool_bar_height);

        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, tHeight));

        addGlobalOverlay();

        drawStartPoint(points.get(0));

        // The route starts after the start marker, so the start marker is drawn under the animated
        // line.
        drawMyRoute(this.points);

    }

    @Override
    public void setPresenter(SportDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void addGlobalOverlay() {
    }

    @Override
    public int getTitle() {
        // A string resource id used as this page's title.
        return R.string.title_trace_fragment;
    }
}
