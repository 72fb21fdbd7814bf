/*
 * Runs each data use case the way the presenters do, through a UseCaseHandler on a ThreadExecutor,
 * against a database that setUp starts afresh by clearing the DBManager and repository singletons.
 * The run helper waits for the callback by pumping the main looper and returns the response, the
 * ERROR marker for onError, or null after ten seconds. Workout tests write a FIT file, hand it to
 * HandleData and wait for its sport DataChangedEvent on the default EventBus before reading the
 * stored rows. The upgrade test writes a version 1 file by hand, so the next use case opens that
 * file.
 */
package com.prileren.android.tsport3.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prileren.android.standin.FitFiles;
import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.domain.usecase.DeleteSportById;
import com.prileren.android.tsport3.domain.usecase.GetAllSport;
import com.prileren.android.tsport3.domain.usecase.GetDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.GetHeartrate;
import com.prileren.android.tsport3.domain.usecase.GetSportById;
import com.prileren.android.tsport3.domain.usecase.SaveDeviceInfo;
import com.prileren.android.tsport3.domain.usecase.SaveHeartrate;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.watch.HandleData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import java.io.File;
import com.prileren.android.tsport3.data.dao.UserDao;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.data.repository.datasource.local.DBManager;
import com.prileren.android.tsport3.domain.executor.ThreadExecutor;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.DeleteSportDetailById;
import com.prileren.android.tsport3.domain.usecase.GetSleepByDate;
import com.prileren.android.tsport3.domain.usecase.GetSportDetailById;
import com.prileren.android.tsport3.domain.usecase.GetStepsByDate;
import com.prileren.android.tsport3.domain.usecase.GetStepsDuringDate;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.domain.usecase.SaveSleep;
import com.prileren.android.tsport3.domain.usecase.SaveSportDetail;
import com.prileren.android.tsport3.domain.usecase.SaveSteps;
import com.prileren.android.tsport3.domain.usecase.SaveUserInfo;
import com.prileren.android.tsport3.domain.usecase.UseCase;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data jobs, through the use cases and UseCaseHandler as the presenters run them. */
@RunWith(RobolectricTestRunner.class)
public class DataUseCasesTest {

    /**
     * A private marker object: assertEquals on it passes only for this same instance, so no
     * response can be mistaken for an onError.
     */
    private static final Object ERROR = new Object();
    /**
     * The upgrade test builds its version 1 file under this same name, so that file is what the
     * use cases then read.
     */
    private static final String DB = "lovewin-smartwatch.db";

    private UseCaseHandler handler;

    @Before
    public void setUp() throws Exception {
        // DBManager and the repositories are process singletons: start each test on a new database.
        for (String name : new String[]{"mDaoSession", "mDaoMaster"}) {
            Field field = DBManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Repositories are dropped before init, so each getInstance in a test builds a new one
        // over the new session's DAOs.
        StepsRepository.destroyInstance();
        HeartrateRepository.destroyInstance();
        SportRepository.destroyInstance();
        DevicesRepository.destroyInstance();
        SleepRepository.destroyInstance();
        SportDetailRepository.destroyInstance();
        UserRepository.destroyInstance();
        DBManager.init(RuntimeEnvironment.getApplication(), DB);
        // Use cases run on the executor's threads, which is why run pumps the main looper while it
        // waits.
        handler = new UseCaseHandler(new ThreadExecutor());
    }

    private <Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> Object run(UseCase<Q, P> useCase, Q values) {
        // A one-element array carries the result out of the anonymous callback, which can capture
        // only effectively final locals.
        final Object[] result = new Object[1];
        handler.execute(useCase, values, new UseCase.UseCaseCallback<P>() {
            @Override
            public void onSuccess(P response) {
                result[0] = response;
            }

            @Override
            public void onError() {
                result[0] = ERROR;
            }
        });
        // After ten seconds without a callback, run returns null; the caller's cast then passes
        // and its getData call throws NullPointerException.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            // Idling the main looper delivers anything posted there, and yield gives the
            // executor's threads a turn.
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return result[0];
    }

    /**
     * Returns local midnight of the day that many days back, in epoch millis: day(0) is today's
     * midnight, and day(2) is two midnights earlier.
     */
    private static long day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toDate().getTime();
    }

    @Test
    public void stepsOfADayAndOverARange() {
        // A null id lets the DAO assign one; the third argument is the start time that the test
        // reads back, which is 0 for day totals.
        ArrayList<Steps> steps = new ArrayList<>(Arrays.asList(
                new Steps(null, day(0), 0, 0, 5000, 3500, 200),
                new Steps(null, day(0), 3600000, 0, 1200, 800, 50),
                new Steps(null, day(2), 0, 0, 7000, 4900, 300),
                new Steps(null, day(9), 0, 0, 9000, 6300, 400)));
        run(new SaveSteps(StepsRepository.getInstance()), new SaveSteps.RequestValues(steps));
        // a second sync of the same day total replaces it
        run(new SaveSteps(StepsRepository.getInstance()),
                new SaveSteps.RequestValues(new Steps(null, day(0), 0, 0, 6000, 4200, 240)));

        GetStepsByDate.ResponseValue today = (GetStepsByDate.ResponseValue) run(
                new GetStepsByDate(StepsRepository.getInstance()), new GetStepsByDate.RequestValues(day(0)));
        // Today holds two rows: the day total, now 6000 after the second sync, and the record
        // starting at 3600000 with 1200.
        assertEquals(2, today.getData().size());
        assertEquals(6000, today.getData().get(0).getSteps());
        assertEquals(1200, today.getData().get(1).getSteps());

        // the later date first, as the history presenters pass it: only day totals in the range
        GetStepsDuringDate.ResponseValue week = (GetStepsDuringDate.ResponseValue) run(
                new GetStepsDuringDate(StepsRepository.getInstance()), new GetStepsDuringDate.RequestValues(day(0), day(6)));
        // The range day(0) to day(6) keeps the day totals of day 0 (6000) and day 2 (7000), 13000
        // in all. Day 9 is out of range, and the 1200 record is not a day total.
        assertEquals(2, week.getData().size());
        int total = 0;
        for (Steps s : week.getData()) {
            assertEquals(0, s.getStart_time());
            total += s.getSteps();
        }
        assertEquals(13000, total);
    }

    @Test
    public void aRangeWithoutStepsReachesOnError() {
        assertEquals(ERROR, run(new GetStepsDuringDate(StepsRepository.getInstance()),
                new GetStepsDuringDate.RequestValues(day(0), day(6))));
    }

    @Test
    public void sleepOfLastNightSkipsRecordsOfUnknownQuality() {
        // Of the four rows, the day(4) row lies outside the requested nights and the quality 5 row
        // is left out, which leaves two.
        ArrayList<Sleep> sleep = new ArrayList<>(Arrays.asList(
                new Sleep(null, day(1), 1000, 3600, 3),
                new Sleep(null, day(0), 2000, 1800, 2),
                new Sleep(null, day(0), 3000, 600, 5),
                new Sleep(null, day(4), 4000, 900, 1)));
        run(new SaveSleep(SleepRepository.getInstance()), new SaveSleep.RequestValues(sleep));

        GetSleepByDate.ResponseValue night = (GetSleepByDate.ResponseValue) run(
                new GetSleepByDate(SleepRepository.getInstance()), new GetSleepByDate.RequestValues(day(0), day(1)));
        List<Sleep> list = night.getData();
        assertEquals(2, list.size());
        // The day(1) row comes first, ahead of today's quality 2 row.
        assertEquals(3600, list.get(0).getDuration());
        assertEquals(2, list.get(1).getQuality());
    }

    @Test
    public void userIsSavedAsOneRowAndReadBack() {
        run(new SaveUserInfo(UserRepository.getInstance()), new SaveUserInfo.RequestValues(
                new User(null, "Ann", null, 1, 165, 55, 8000, 185, 0, 0, 0)));
        // Only weight (55 to 56) and goal (8000 to 10000) change, and the second save replaces the
        // row rather than adding one.
        run(new SaveUserInfo(UserRepository.getInstance()), new SaveUserInfo.RequestValues(
                new User(null, "Ann", null, 1, 165, 56, 10000, 185, 0, 0, 0)));

        GetUserInfo.ResponseValue user = (GetUserInfo.ResponseValue) run(
                new GetUserInfo(UserRepository.getInstance()), new GetUserInfo.RequestValues());
        assertEquals(10000, user.getData().getGoal());
        assertEquals(56, user.getData().getWeight());
        // Counting the DAO's rows directly shows a single user row after two saves.
        assertEquals(1, DBManager.getDaoSession().getUserDao().count());
    }

    @Test
    public void sportDetailsAreReadAndDeletedBySport() {
        List<SportDetail> details = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Sport 7 gets three samples whose heart rate is 120 + i, so the third reads 122;
            // sport 8 gets one sample.
            details.add(new SportDetail(null, 7, 1000 + i, i * 10, i * 0.1, i, 116.3, 39.9, 80, 5.3, 11, 40, 0, 0, 120 + i, 1));
        }
        details.add(new SportDetail(null, 8, 5000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2));
        run(new SaveSportDetail(SportDetailRepository.getInstance()), new SaveSportDetail.RequestValues(details));

        GetSportDetailById.ResponseValue sport7 = (GetSportDetailById.ResponseValue) run(
                new GetSportDetailById(SportDetailRepository.getInstance()), new GetSportDetailById.RequestValues(7));
        assertEquals(3, sport7.getData().size());
        assertEquals(122, sport7.getData().get(2).getHeartrate());

        // Deleting by sport id 7 leaves sport 8's row, and reading a sport with no rows answers
        // onError.
        run(new DeleteSportDetailById(SportDetailRepository.getInstance()), new DeleteSportDetailById.RequestValues(7));
        assertEquals(ERROR, run(new GetSportDetailById(SportDetailRepository.getInstance()),
                new GetSportDetailById.RequestValues(7)));
        GetSportDetailById.ResponseValue sport8 = (GetSportDetailById.ResponseValue) run(
                new GetSportDetailById(SportDetailRepository.getInstance()), new GetSportDetailById.RequestValues(8));
        assertEquals(1, sport8.getData().size());
    }

    @Test
    public void heartRateOfADayKeepsSamplesTwoMinutesApart() {
        // an empty table answers onError, also on the overload without a day
        assertEquals(ERROR, run(new GetHeartrate(HeartrateRepository.getInstance()), new GetHeartrate.RequestValues().setType(0)));
        // Samples are taken today at 8:00 (70), 8:01 (75) and 8:03 (90), plus one yesterday.
        ArrayList<Heartrate> samples = new ArrayList<>(Arrays.asList(
                new Heartrate(null, day(0), 8 * 3600000L, 70),
                new Heartrate(null, day(0), 8 * 3600000L + 60000, 75),
                new Heartrate(null, day(0), 8 * 3600000L + 180000, 90),
                new Heartrate(null, day(1), 9 * 3600000L, 60)));
        run(new SaveHeartrate(HeartrateRepository.getInstance()), new SaveHeartrate.RequestValues(samples));

        GetHeartrate.ResponseValue today = (GetHeartrate.ResponseValue) run(new GetHeartrate(HeartrateRepository.getInstance()),
                new GetHeartrate.RequestValues().setStart(day(0)).setType(0));
        // Yesterday's sample is not in today's set, and the 75 taken one minute after the first is
        // dropped. That gives an average of (70 + 90) / 2 = 80 and a last value of 90.
        assertEquals(90, today.getData().getLastValue());
        assertEquals(80, today.getData().getAvgValue());
    }

    /**
     * Records whether a sport DataChangedEvent has arrived; events of other data types are
     * ignored.
     */
    public static class SportSaved {
        /**
         * The field is volatile so the waiting test thread sees the change even when the event is
         * delivered on another thread.
         */
        public volatile boolean done;

        @Subscribe
        public void on(DataChangedEvent event) {
            if (event.getDataType() == DataChangedEvent.DataType.DATA_TYPE_SPORT) done = true;
        }
    }

    /** A workout of the given heart rates, one every 10 s, synced as the watch's run file; the stored workouts. */
    private List<Sport> syncRun(int... heartRates) throws Exception {
        SportSaved saved = new SportSaved();
        // The listener is registered before the file is handled, so the event cannot be posted
        // before anyone listens.
        EventBus.getDefault().register(saved);
        // The workout starts at 7:00 today.
        long start = day(0) + 7 * 3600000L;
        File file = FitFiles.run(new File(RuntimeEnvironment.getApplication().getFilesDir(), "run.fit"), 1, start, 2.5f, 180, heartRates);
        // The stored result is signalled by the sport event, so the loop below waits up to ten
        // seconds for it.
        new HandleData().handleRunFit(new ArrayList<>(Arrays.asList(file.getPath())));
        long end = System.currentTimeMillis() + 10000;
        while (!saved.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // The listener is unregistered so the default EventBus, which all tests share, keeps no
        // listener from this test.
        EventBus.getDefault().unregister(saved);
        return ((GetAllSport.ResponseValue) run(new GetAllSport(SportRepository.getInstance()), new GetAllSport.RequestValues())).getData();
    }

    @Test
    public void aSyncedRunIsStoredWithItsSamplesReadByIdAndDeleted() throws Exception {
        List<Sport> all = syncRun(120, 130, 140, 150, 160, 170);
        assertEquals(1, all.size());
        // The workout's row id is also the sport id that its sample rows are stored under.
        long id = all.get(0).getId();
        Sport sport = ((GetSportById.ResponseValue) run(new GetSportById(SportRepository.getInstance()), new GetSportById.RequestValues(id))).getData();
        assertEquals(1, sport.getType());
        // The stored heart rate is the mean of the six values, (120 + 170) / 2 = 145; the distance
        // is compared to within 1e-9.
        assertEquals(0.15, sport.getDistance(), 1e-9);
        assertEquals(145, sport.getHeartrate());
        // One sample row is stored per heart rate, six in all.
        assertEquals(6, ((GetSportDetailById.ResponseValue) run(new GetSportDetailById(SportDetailRepository.getInstance()),
                new GetSportDetailById.RequestValues(id))).getData().size());

        run(new DeleteSportById(SportRepository.getInstance()), new DeleteSportById.RequestValues(id));
        run(new DeleteSportDetailById(SportDetailRepository.getInstance()), new DeleteSportDetailById.RequestValues(id));
        // Once both deletes have run, each lookup by that id answers onError.
        assertEquals(ERROR, run(new GetSportById(SportRepository.getInstance()), new GetSportById.RequestValues(id)));
        assertEquals(ERROR, run(new GetSportDetailById(SportDetailRepository.getInstance()), new GetSportDetailById.RequestValues(id)));
    }

    @Test
    public void aRunUnderAMinuteIsStoredWithItsCadenceAndSamples() throws Exception {
        // Five heart rates 10 s apart make a 50 s workout, so 180 steps over it is 180 * 60 / 50 =
        // 216 per minute.
        List<Sport> all = syncRun(120, 130, 140, 150, 160);
        assertEquals(1, all.size());
        // 180 steps in 50 s
        assertEquals(216, all.get(0).getStride_frequency());
        // The five samples are still stored as five rows, even though the workout lasts under a
        // minute.
        assertEquals(5, ((GetSportDetailById.ResponseValue) run(new GetSportDetailById(SportDetailRepository.getInstance()),
                new GetSportDetailById.RequestValues(all.get(0).getId()))).getData().size());
    }

    @Test
    public void theWatchIsSavedAndReadBack() {
        run(new SaveDeviceInfo(DevicesRepository.getInstance()), new SaveDeviceInfo.RequestValues(
                new SmartDevice(null, "C0:11:22:33:44:55", "S11", "lovewin-s33p", "107", 0)));
        SmartDevice device = ((GetDeviceInfo.ResponseValue) run(new GetDeviceInfo(DevicesRepository.getInstance()),
                new GetDeviceInfo.RequestValues())).getData();
        // The address and firmware version read back unchanged after one save.
        assertEquals("C0:11:22:33:44:55", device.getAddress());
        assertEquals("107", device.getFirmwareVersion());
    }

    @Test
    public void upgradeMigratesSportDetailAndKeepsTheOtherTables() {
        // a version 1 database: SPORT_DETAIL without its last column, and a stored user
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase(DB, 0, null);
        // The tables are created under the same name DBManager was given, with only the columns
        // these two tables had at version 1.
        old.execSQL("CREATE TABLE \"SPORT_DETAIL\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"SPORT_ID\" INTEGER NOT NULL,"
                + " \"START_TIME\" INTEGER NOT NULL, \"STEPS\" INTEGER NOT NULL, \"DISTANCE\" REAL NOT NULL)");
        old.execSQL("CREATE TABLE \"USER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"USERNAME\" TEXT,"
                + " \"AVATAR\" TEXT, \"GENDER\" INTEGER NOT NULL, \"HEIGHT\" INTEGER NOT NULL, \"WEIGHT\" INTEGER NOT NULL,"
                + " \"GOAL\" INTEGER NOT NULL, \"MAX_HEARTRATE\" INTEGER NOT NULL, \"BIRTHDAY\" INTEGER NOT NULL,"
                + " \"SLEEP_TIME\" INTEGER NOT NULL, \"WAKE_TIME\" INTEGER NOT NULL)");
        ContentValues user = new ContentValues();
        user.put(UserDao.Properties.Username.columnName, "Bo");
        // Every NOT NULL integer column gets a value, because SQLite refuses a row that leaves
        // such a column empty when it has no default.
        for (String column : new String[]{"GENDER", "HEIGHT", "WEIGHT", "GOAL", "MAX_HEARTRATE", "BIRTHDAY", "SLEEP_TIME", "WAKE_TIME"}) {
            user.put(column, 1);
        }
        old.insert("USER", null, user);
        ContentValues detail = new ContentValues();
        detail.put("SPORT_ID", 3);
        detail.put("START_TIME", 100);
        detail.put("STEPS", 42);
        detail.put("DISTANCE", 1.5);
        old.insert("SPORT_DETAIL", null, detail);
        // Stamping version 1 makes the file look older to the app's open helper, so the helper
        // upgrades it when it opens the file.
        old.setVersion(1);
        // The handle is closed so the app opens the file through its own helper.
        old.close();

        GetSportDetailById.ResponseValue sport3 = (GetSportDetailById.ResponseValue) run(
                new GetSportDetailById(SportDetailRepository.getInstance()), new GetSportDetailById.RequestValues(3));
        // The old row keeps its 42 steps, and the column the upgrade adds reads 0.
        assertEquals(42, sport3.getData().get(0).getSteps());
        assertEquals(0, sport3.getData().get(0).getSport_type());
        GetUserInfo.ResponseValue kept = (GetUserInfo.ResponseValue) run(
                new GetUserInfo(UserRepository.getInstance()), new GetUserInfo.RequestValues());
        // The hand-inserted user is still there after the upgrade.
        assertEquals("Bo", kept.getData().getUsername());
        // tables that version 1 lacked are created
        assertTrue(DBManager.getDaoSession().getStepsDao().count() == 0);
    }
}
