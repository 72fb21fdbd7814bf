/*
 * Shows a recorded workout's route on a Google map and passes its per-sample series to a child
 * SportCommonFragment for charting. onCreateView optionally builds a MapView and requests the map,
 * adds the child fragment, then asks the presenter to load data. showSportDetail computes maxima,
 * then on a worker thread builds chart entries, per-km sections, converted route points and the
 * route's extreme points, and posts back to the UI thread. The route is drawn only once both the
 * map and the data exist: onMapReady and that posted block each check the other's state, so
 * whichever comes second draws. Drawing then streams chunks through the handler from another
 * thread.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.model.SportInfo;
import com.prileren.android.tsport3.presentation.model.SportKmSection;
import com.prileren.android.tsport3.utils.CPoint;
import com.prileren.android.tsport3.utils.Converter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SportItemGoogleTraceFragment extends Fragment implements SportDetailItem, OnMapReadyCallback {

    protected MapView mMapView;
    private GoogleMap mGoogleMap;
    private Bundle mBundle;
    private Polygon mPolygon;
    /**
     * Converted route coordinates, written on the worker thread in showSportDetail and read on the
     * UI thread only after the posted block runs.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * One section per kilometre; the last section holds the samples after the last full km and may
     * be empty.
     */
    private List<SportKmSection> kmSectionList = new ArrayList<>();
    /**
     * Set in onDestroy so the handler drops chunk and marker messages that arrive after the map is
     * gone.
     */
    boolean isDestroyed = false;
    /**
     * True only between the worker's posted block and the next showSportDetail call; onMapReady
     * draws only when it is set.
     */
    private boolean isDataLoaded = false;
    // Extreme route points: max longitude, max latitude, min longitude, min latitude
    LatLng latLngs[] = new LatLng[4];
    /**
     * Holds whichever end or distance marker was added most recently.
     */
    Marker growMarker;
    /**
     * Distance icon decoded once on first use and reused for every km marker.
     */
    Bitmap bitmapIc;
    /**
     * Shared by all route chunks; each chunk is appended here before a new polyline is added.
     */
    PolylineOptions options;
    /**
     * Positions where each km was first reached; a position's index plus one is its km number.
     */
    List<LatLng> distanceLatLngs;
    public boolean isShowMap;
    /**
     * Highest speed and drift rate seen across samples, handed to the chart fragment.
     */
    double bestSpeed = 0;
    int maxFreq = 0;
    public SportInfo.SportType sportType;
    @BindView(R.id.flayout)
    protected FrameLayout parentContent;
    @BindView(R.id.flayout1)
    protected View parentContent1;
    private SportDetailContract.Presenter mPresenter;
    SportCommonFragment sportCommonFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the MapView built later in onCreateView can be given the saved state.
        mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trace, container, false);
        ButterKnife.bind(this, rootView);

        // isShowMap must be set before the view is created; with no map the area just gets a white
        // background.
        if (!isShowMap) {
            parentContent1.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
        } else {
            // A MapView left from an earlier view creation is destroyed before it is replaced, so
            // its resources are released.
            if (mMapView != null) {
                mMapView.onDestroy();
            }
            mMapView = new MapView(getActivity());
            parentContent.addView(mMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // onCreate must reach the MapView before getMapAsync; the map arrives later through
            // onMapReady.
            mMapView.onCreate(mBundle);
            mMapView.getMapAsync(this);
        }
        // Removes the child fragment from an earlier view creation so recreation does not stack a
        // second one.
        if (sportCommonFragment != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(sportCommonFragment)
                    .commit();
        }
        sportCommonFragment = new SportCommonFragment();
        sportCommonFragment.isShowMap = isShowMap;
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentFrame, sportCommonFragment)
                .commit();
        // Posted so loading starts after this view is attached; setPresenter must have been called
        // before view creation, or mPresenter is null here.
        parentContent.post(() -> mPresenter.loadData());
        return rootView;
    }

    @Override
    public int getTitle() {
        return R.string.title_trace_fragment;
    }

    @Override
    public void showSport(SportInfo sportInfo) {
        // Depends on onCreateView having created sportCommonFragment.
        sportCommonFragment.showSport(sportInfo);
    }

    @Override
    public void showSportDetail(final List<SportDetail> dataList) {
        // First pass on the calling thread; maxHeartRate stays local to this method.
        int maxHeartRate = 0;
        for (int i = 0; i < dataList.size(); i++) {
            SportDetail detail = dataList.get(i);
            if (detail.getSpeed() != 0 && detail.getSpeed() > bestSpeed) {
                bestSpeed = detail.getSpeed();
            }
            if (detail.getHeartrate() > maxHeartRate) {
                maxHeartRate = detail.getHeartrate();
            }

            if (detail.getDriftRate() > maxFreq) {
                // The cast truncates, so a drift rate of 87.9 is stored as 87.
                maxFreq = (int) detail.getDriftRate();
            }
        }
        // Cleared so onMapReady will not draw from points the worker is about to rebuild.
        isDataLoaded = false;
        new Thread() {
            @Override
            public void run() {
                points.clear();
                // The last sample's distance, truncated, sizes the km list; an empty dataList
                // throws here on the worker thread.
                int totalDistance = (int) dataList.get(dataList.size() - 1).getDistance();
                distanceLatLngs = new ArrayList<>(totalDistance);
                ArrayList<Entry> heartrateEntryList = new ArrayList<>();
                ArrayList<Entry> speedEntryList = new ArrayList<>();
                ArrayList<Entry> frequencyEntryList = new ArrayList<>();
                ArrayList<String> labelList = new ArrayList<>();
                // sportKmCount is the 1-based km currently being filled, matching the single empty
                // section added below.
                int sportKmCount = 1;
                kmSectionList.clear();
                kmSectionList.add(new SportKmSection(new ArrayList<>()));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                for (int i = 0; i < dataList.size(); i++) {
                    SportDetail detail = dataList.get(i);

                    // start_time is taken as seconds and scaled to milliseconds; labels and
                    // entries are added for every sample, including ones without a fix, so chart
                    // index i stays equal to sample index i.
                    labelList.add("" + simpleDateFormat.format(new Date(detail.getStart_time() * 1000L)));
                    heartrateEntryList.add(new Entry(detail.getHeartrate(), i));
                    frequencyEntryList.add(new Entry((float) detail.getDriftRate(), i));
                    speedEntryList.add(new Entry((float) detail.getSpeed(), i));

                    // Skip samples without a usable GPS fix
                    if (Math.abs(detail.getLatitude()) >= 0.0d && Math.abs(detail.getLatitude()) <= 0.0001d) {
                        continue;
                    }
                    if (Math.abs(detail.getLongitude()) >= 0.0d && Math.abs(detail.getLongitude()) <= 0.0001d) {
                        continue;
                    }

                    // Longitude is passed first; the route uses the converted point, not the raw
                    // sample coordinates.
                    CPoint point = new Converter().getEncryPoint(detail.getLongitude(), detail.getLatitude());
                    LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                    // The sample is added before the boundary check, so the sample that reaches km
                    // N closes section N and the next sample opens section N+1.
                    kmSectionList.get(sportKmCount - 1).add(detail);
                    // A km boundary is recorded when the truncated distance reaches the next
                    // expected km. If a sample jumps from 1.9 to 3.1, km 2 is marked there and
                    // km 3 at the next fixed sample.
                    if ((int) detail.getDistance() >= sportKmCount) {
                        distanceLatLngs.add(latLng);
                        kmSectionList.add(new SportKmSection(new ArrayList<>()));
                        sportKmCount++;
                    }

                    points.add(latLng);
                    // The first fixed point seeds all four extremes.
                    if (latLngs[0] == null) {
                        latLngs[0] = latLng;
                        latLngs[1] = latLng;
                        latLngs[2] = latLng;
                        latLngs[3] = latLng;
                    } else {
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
                    // Logs only when the final sample itself has a fix.
                    if (i == dataList.size() - 1) {
                        Timber.e("last=" + latLng.latitude + "," + latLng.longitude);
                    }
                }
                // Results are handed to the UI thread here; the route is drawn now only if the map
                // is already ready, otherwise onMapReady draws it.
                parentContent.post(() -> {
                    sportCommonFragment.showSportDetail(labelList, speedEntryList, heartrateEntryList, frequencyEntryList, kmSectionList, bestSpeed, maxFreq);
                    isDataLoaded = true;
                    if (mGoogleMap != null && points.size() > 0) {
                        drawMapMarkers();
                    }
                });
            }
        }.start();
    }

    private void drawStartPoint(LatLng latLng) {
        BitmapDescriptor markIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.start_point_marker);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .icon(markIcon);
        mGoogleMap.addMarker(markerOptions);
    }

    /**
     * The end marker is also kept in growMarker.
     */
    private void drawEndPoint(LatLng latLng) {
        BitmapDescriptor markIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.end_point_marker);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .icon(markIcon);
        growMarker = mGoogleMap.addMarker(markerOptions);
    }

    /**
     * Returns a closed ring of five vertices, the last repeating the first. With center (30, 120)
     * and 80, 80 the corners span latitudes -50 to 110 and longitudes 40 to 200; LatLng clamps
     * latitude to 90 and wraps 200 to -160.
     */
    private List<LatLng> createRectangle(LatLng center, double halfWidth,
                                         double halfHeight) {
        return Arrays.asList(new LatLng(center.latitude - halfHeight,
                        center.longitude - halfWidth),
                new LatLng(center.latitude - halfHeight, center.longitude
                        + halfWidth),
                new LatLng(center.latitude + halfHeight, center.longitude
                        + halfWidth),
                new LatLng(center.latitude + halfHeight, center.longitude
                        - halfWidth),
                new LatLng(center.latitude - halfHeight, center.longitude
                        - halfWidth)

        );
    }

    /**
     * mPolygon guards against adding the shade twice; it is centred on the current camera target,
     * so the camera must already be moved.
     */
    private void addGlobalOverlay() {
        if (mPolygon == null) {
            PolygonOptions rectOptions = new PolygonOptions()
                    .addAll(createRectangle(mGoogleMap.getCameraPosition().target,
                            80, 80))
                    .clickable(false);

            // Alpha 60 out of 255 with zero value gives a translucent black fill.
            int shadeColor = Color.HSVToColor(60, new float[]{0, 0, 0});
            mPolygon = mGoogleMap.addPolygon(rectOptions.strokeWidth(3)
                    .fillColor(shadeColor));
        }
    }

    /**
     * Runs map updates for drawMyRoute's worker thread: what 0 carries a chunk of points, 1
     * requests the end marker, and 2 carries a km position.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed) {
                return;
            }
            if (msg.what == 0) {
                List<LatLng> latLngs = (List<LatLng>) msg.obj;
                options.addAll(latLngs);
                // Because options keeps every earlier chunk, each call adds a new polyline
                // covering the route from its start to this chunk.
                mGoogleMap.addPolyline(options);
            } else if (msg.what == 1){
                drawEndPoint(points.get(points.size() - 1));
            } else if (msg.what == 2) {
                drawDistancePoint((LatLng) msg.obj);
            }
        }
    };

    /**
     * The km label comes from the position's first index in distanceLatLngs, so the third recorded
     * position is labelled 3. Any exception is printed and swallowed, so one failed marker does
     * not stop later ones.
     */
    private void drawDistancePoint(LatLng latLng) {
        if (points == null) {
            return;
        }
        try {
            int distanceMarker = distanceLatLngs.indexOf(latLng) + 1;
            if (bitmapIc == null) {
                bitmapIc = BitmapFactory.decodeResource(getResources(), R.drawable.distance);
            }
            BitmapDescriptor distanceIcon = BitmapDescriptorFactory
                    .fromBitmap(createDistanceBmp(distanceMarker, bitmapIc));
            MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                    .icon(distanceIcon);
            growMarker = mGoogleMap.addMarker(markerOptions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Draws the km number over a copy of the icon, horizontally centred, with its baseline at
     * mid-height. For a 60 px wide icon and text bounds left 2, width 20, width is 22 and x is 30
     * - 11 = 19.
     */
    private Bitmap createDistanceBmp(int distanceMarker, Bitmap resource) {
        Bitmap bitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setTextSize(30);
        paint.setColor(ContextCompat.getColor(getActivity(),R.color.black));
        canvas.drawBitmap(resource, 0, 0, paint);
        String mark = String.valueOf(distanceMarker);
        Rect bounds = new Rect();
        paint.setAntiAlias(true);
        paint.getTextBounds(mark, 0, mark.length(), bounds);
        int width = bounds.left + bounds.width();
        int x = resource.getWidth() / 2 - (width) / 2;
        int y = resource.getHeight() / 2;
        canvas.drawText(mark, x, y, paint);
        return bitmap;
    }

    /**
     * Streams the route in chunks from a worker thread, sleeping 100 ms between them so it appears
     * progressively. Routes of up to 100 points go as one chunk; longer routes use ceil(size /
     * 100) points per chunk, so 250 points give chunks of 3, 83 full chunks and one leftover
     * point. Marker messages for a point are sent before the chunk containing it.
     */
    protected void drawMyRoute(List<LatLng> points) {
        options = new PolylineOptions().color(0xFF39FF00).width(10);
        new Thread() {
            @Override
            public void run() {
                try {
                    int size = 100;
                    ArrayList<LatLng> latLngs = new ArrayList<>();
                    int count = 0;
                    // Draw the route in chunks so it appears progressively
                    int limit = points.size() <= size ? points.size() : (int) Math.ceil(points.size() / 100.0);
                    Iterator<LatLng> iterator = points.iterator();
                    while (iterator.hasNext()) {
                        LatLng latLng = iterator.next();
                        count++;
                        latLngs.add(latLng);
                        if (distanceLatLngs.contains(latLng)) {
                            handler.sendMessage(Message.obtain(handler, 2, latLng));
                        }

                        // Every point equal to the last point triggers an end-marker message, not
                        // only the final iteration.
                        if (points.size() > 0 && latLng.equals(points.get(points.size() - 1))) {
                            handler.sendEmptyMessage(1);
                        }

                        if (count == limit) {
                            handler.sendMessage(Message.obtain(handler, 0, latLngs.clone()));
                            latLngs.clear();
                            count = 0;
                            Thread.sleep(100);
                        }
                    }
                    // Flushes the points left over after the last full chunk.
                    if (!latLngs.isEmpty()) {
                        handler.sendMessage(Message.obtain(handler, 0, latLngs.clone()));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception ee) {
                }
            }
        }.start();
    }


    @Override
    public void onPause() {
        // MapView needs the host's pause and resume forwarded to it.
        if (mMapView != null) {
            mMapView.onPause();
        }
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
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // With the view nulled and isDestroyed set, later handler messages are ignored.
        mMapView = null;
        isDestroyed = true;
        if (points.size() > 0) {
            points.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Draws only if the worker has already delivered points; otherwise the worker's posted
        // block draws once it runs.
        mGoogleMap = googleMap;
        if (isDataLoaded && points.size() > 0) {
            drawMapMarkers();
        }
    }

    /**
     * The camera is fitted first, padded by the toolbar height, because addGlobalOverlay centres
     * on the camera target; the start marker is added before the route thread starts.
     */
    private void drawMapMarkers() {
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(latLngs[0]).include(latLngs[1])
                .include(latLngs[2]).include(latLngs[3]).build();
        mGoogleMap.moveCamera(CameraUpdateFactory
                .newLatLngBounds(bounds, (int) getResources().getDimension(R.dimen.tool_bar_height)));
        addGlobalOverlay();
        drawStartPoint(points.get(0));
        drawMyRoute(points);
    }

    @Override
    public void setPresenter(SportDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
