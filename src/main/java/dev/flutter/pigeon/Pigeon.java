// Generated-style Pigeon bindings between the Dart side and this app: the host APIs the Dart side
// calls, the Flutter API the app calls back, and the values they carry. Each host method has its
// own channel "dev.flutter.pigeon.<Api>.<method>"; a call carries its arguments as a list and is
// answered with [result], or with [error class, message, stack trace] when it failed.
package dev.flutter.pigeon;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Every value class, callback type and channel helper sits in this one class; the unchecked
 * warnings come from casting each decoded message to List<Object> in register.
 */
@SuppressWarnings({"unused", "unchecked"})
public class Pigeon {

    // Source tag that each BodyMass, BodyFat and BloodPressure record carries in its platform
    // field.
    public enum RecordingPlatform { GOOGLE_FIT, OMRON }

    // A WorkoutEntry can hold only one of these two values, or null if setType never runs.
    public enum PlatformWorkoutType { UNKNOWN, RUNNING }

    // Stage held by each SleepSegment; it stays null if setStage is never called.
    public enum PlatformSleepStage { IN_BED, AWAKE, ASLEEP_UNSPECIFIED, ASLEEP_CORE, ASLEEP_DEEP, ASLEEP_REM }

    // The value a WorkoutStatusResponse carries; ResumeWorkoutAndReplyStatus replies with
    // whichever one it was built with.
    public enum WorkoutAPIStatus { OK, FORBIDDEN, FIT_APINOT_PERMITTED }

    // State sent inside WorkoutData through WorkoutApi.notifyWorkoutData.
    public enum WorkoutSessionState { RUNNING, STOPPED }

    /** Steps of one day. */
    public static final class Steps implements Serializable {
        /**
         * Both fields are boxed Longs left null until their setters run, so unboxing an unset
         * value throws NullPointerException; the same holds for every field of the records below.
         */
        private Long date;
        private Long steps;

        public Long getDate() { return date; }

        public Long getSteps() { return steps; }

        /**
         * Fills one Steps object in place: each setter writes straight into it, and build returns
         * that same object every time. Setters called after build therefore change the value
         * already handed out; every builder below works the same way.
         */
        public static final class Builder {
            private final Steps value = new Steps();

            public Builder setDate(Long date) { value.date = date; return this; }

            public Builder setSteps(Long steps) { value.steps = steps; return this; }

            public Steps build() { return value; }
        }
    }

    /** Calories of one day. */
    public static final class Calories implements Serializable {
        private Long date;
        private Long calories;

        public Long getDate() { return date; }

        public Long getCalories() { return calories; }

        /**
         * Same in-place building as Steps.Builder, one Calories object per builder.
         */
        public static final class Builder {
            private final Calories value = new Calories();

            public Builder setDate(Long date) { value.date = date; return this; }

            public Builder setCalories(Long calories) { value.calories = calories; return this; }

            public Calories build() { return value; }
        }
    }

    /** The sleep segments of one day. */
    public static final class SleepSession implements Serializable {
        private Long date;
        private List<SleepSegment> segments;

        public Long getDate() { return date; }

        /**
         * Returns the list the builder copied, not a further copy, so changes made through it
         * alter the session.
         */
        public List<SleepSegment> getSegments() { return segments; }

        /**
         * One SleepSession per builder, filled in place like Steps.Builder.
         */
        public static final class Builder {
            private final SleepSession value = new SleepSession();

            public Builder setDate(Long date) { value.date = date; return this; }

            /**
             * Copies the given list, so later changes to the caller's list do not reach the
             * session; a null list throws NullPointerException here.
             */
            public Builder setSegments(List<SleepSegment> segments) { value.segments = new ArrayList<>(segments); return this; }

            public SleepSession build() { return value; }
        }
    }

    /** One span of a sleep with its stage. */
    public static final class SleepSegment implements Serializable {
        private String id;
        private Long startTime;
        private Long endTime;
        private String dataSource;
        /**
         * Stays null until setDefaultValue sets 0.0; the builder has no setter for any other
         * number.
         */
        private Double value;
        private PlatformSleepStage stage;

        public String getId() { return id; }

        public Long getStartTime() { return startTime; }

        public Long getEndTime() { return endTime; }

        public String getDataSource() { return dataSource; }

        public Double getValue() { return value; }

        public PlatformSleepStage getStage() { return stage; }

        /**
         * One SleepSegment filled in place; setSegments copies only references to segments, so a
         * segment changed later still shows in the session.
         */
        public static final class Builder {
            private final SleepSegment value = new SleepSegment();

            public Builder setId(String id) { value.id = id; return this; }

            public Builder setStartTime(Long startTime) { value.startTime = startTime; return this; }

            public Builder setEndTime(Long endTime) { value.endTime = endTime; return this; }

            public Builder setDataSource(String dataSource) { value.dataSource = dataSource; return this; }

            /** A segment carries no measured value: it is 0. */
            public Builder setDefaultValue() { value.value = 0.0; return this; }

            public Builder setStage(PlatformSleepStage stage) { value.stage = stage; return this; }

            public SleepSegment build() { return value; }
        }
    }

    /** The workouts of one day. */
    public static final class WorkoutRecord implements Serializable {
        private Long date;
        private List<WorkoutEntry> entries;

        public Long getDate() { return date; }

        /**
         * Like SleepSession.getSegments, this returns the builder's copy itself.
         */
        public List<WorkoutEntry> getEntries() { return entries; }

        /**
         * Same in-place building; one WorkoutRecord per builder.
         */
        public static final class Builder {
            private final WorkoutRecord value = new WorkoutRecord();

            public Builder setDate(Long date) { value.date = date; return this; }

            /**
             * Copies only the list; the WorkoutEntry objects in it stay shared with the caller.
             */
            public Builder setEntries(List<WorkoutEntry> entries) { value.entries = new ArrayList<>(entries); return this; }

            public WorkoutRecord build() { return value; }
        }
    }

    /** One workout. */
    public static final class WorkoutEntry implements Serializable {
        private String id;
        private Long startTime;
        private Long endTime;
        /**
         * Calories and distance are whole Longs here, unlike the Double distance in WorkoutData.
         */
        private Long calories;
        private Long distance;
        private PlatformWorkoutType type;

        public String getId() { return id; }

        public Long getStartTime() { return startTime; }

        public Long getEndTime() { return endTime; }

        public Long getCalories() { return calories; }

        public Long getDistance() { return distance; }

        public PlatformWorkoutType getType() { return type; }

        /**
         * Builds one WorkoutEntry in place; type stays null unless setType runs.
         */
        public static final class Builder {
            private final WorkoutEntry value = new WorkoutEntry();

            public Builder setId(String id) { value.id = id; return this; }

            public Builder setStartTime(Long startTime) { value.startTime = startTime; return this; }

            public Builder setEndTime(Long endTime) { value.endTime = endTime; return this; }

            public Builder setCalories(Long calories) { value.calories = calories; return this; }

            public Builder setDistance(Long distance) { value.distance = distance; return this; }

            public Builder setType(PlatformWorkoutType type) { value.type = type; return this; }

            public WorkoutEntry build() { return value; }
        }
    }

    /** A body mass reading in kilograms. */
    public static final class BodyMass implements Serializable {
        private String id;
        private Long date;
        private String dataSource;
        /**
         * A Double kept exactly as set; no unit conversion happens here.
         */
        private Double weight;
        private RecordingPlatform platform;

        public String getId() { return id; }

        public Long getDate() { return date; }

        public String getDataSource() { return dataSource; }

        public Double getWeight() { return weight; }

        public RecordingPlatform getPlatform() { return platform; }

        /**
         * Same in-place building; setPlatform tags the reading with its source.
         */
        public static final class Builder {
            private final BodyMass value = new BodyMass();

            public Builder setId(String id) { value.id = id; return this; }

            public Builder setDate(Long date) { value.date = date; return this; }

            public Builder setDataSource(String dataSource) { value.dataSource = dataSource; return this; }

            public Builder setWeight(Double weight) { value.weight = weight; return this; }

            public Builder setPlatform(RecordingPlatform platform) { value.platform = platform; return this; }

            public BodyMass build() { return value; }
        }
    }

    /** A body fat percentage reading. */
    public static final class BodyFat implements Serializable {
        private String id;
        private Long date;
        private String dataSource;
        /**
         * No range is enforced; any Double is stored.
         */
        private Double percentage;
        private RecordingPlatform platform;

        public String getId() { return id; }

        public Long getDate() { return date; }

        public String getDataSource() { return dataSource; }

        public Double getPercentage() { return percentage; }

        public RecordingPlatform getPlatform() { return platform; }

        /**
         * Same in-place building as BodyMass.Builder.
         */
        public static final class Builder {
            private final BodyFat value = new BodyFat();

            public Builder setId(String id) { value.id = id; return this; }

            public Builder setDate(Long date) { value.date = date; return this; }

            public Builder setDataSource(String dataSource) { value.dataSource = dataSource; return this; }

            public Builder setPercentage(Double percentage) { value.percentage = percentage; return this; }

            public Builder setPlatform(RecordingPlatform platform) { value.platform = platform; return this; }

            public BodyFat build() { return value; }
        }
    }

    /** A blood pressure reading in mmHg. */
    public static final class BloodPressure implements Serializable {
        private String id;
        private Long date;
        private String dataSource;
        /**
         * Systolic and diastolic are separate Doubles, each set on its own, so a reading may have
         * one side null.
         */
        private Double systolic;
        private Double diastolic;
        private RecordingPlatform platform;

        public String getId() { return id; }

        public Long getDate() { return date; }

        public String getDataSource() { return dataSource; }

        public Double getSystolic() { return systolic; }

        public Double getDiastolic() { return diastolic; }

        public RecordingPlatform getPlatform() { return platform; }

        /**
         * Same in-place building as the other body readings.
         */
        public static final class Builder {
            private final BloodPressure value = new BloodPressure();

            public Builder setId(String id) { value.id = id; return this; }

            public Builder setDate(Long date) { value.date = date; return this; }

            public Builder setDataSource(String dataSource) { value.dataSource = dataSource; return this; }

            public Builder setSystolic(Double systolic) { value.systolic = systolic; return this; }

            public Builder setDiastolic(Double diastolic) { value.diastolic = diastolic; return this; }

            public Builder setPlatform(RecordingPlatform platform) { value.platform = platform; return this; }

            public BloodPressure build() { return value; }
        }
    }

    /** A daily record of a kind this platform does not keep. */
    public static final class RecordOrBuilder implements Serializable {
    }

    /** A daily entry of a kind this platform does not keep. */
    public static final class EntryOrBuilder implements Serializable {
    }

    /** Whether workouts can be recorded. */
    public static final class WorkoutStatusResponse implements Serializable {
        /**
         * Null until setStatus runs; ResumeWorkoutAndReplyStatus always sets it before replying.
         */
        private WorkoutAPIStatus status;

        public WorkoutAPIStatus getStatus() { return status; }

        /**
         * One response per builder, filled in place.
         */
        public static final class Builder {
            private final WorkoutStatusResponse value = new WorkoutStatusResponse();

            public Builder setStatus(WorkoutAPIStatus status) { value.status = status; return this; }

            public WorkoutStatusResponse build() { return value; }
        }
    }

    /** The running workout's data: its state, calories, distance in metres and duration in seconds. */
    public static final class WorkoutData implements Serializable {
        /**
         * calories is an Integer while distance and duration are Doubles, so fractions of a metre
         * or second are kept; state stays null unless setState runs.
         */
        private WorkoutSessionState state;
        private Integer calories;
        private Double distance;
        private Double duration;

        public Integer getCalories() { return calories; }

        public Double getDistance() { return distance; }

        public Double getDuration() { return duration; }

        public WorkoutSessionState getState() { return state; }

        /**
         * Built in place like the others; notifyWorkoutData sends the object as it stands at the
         * call.
         */
        public static final class Builder {
            private final WorkoutData value = new WorkoutData();

            public Builder setCalories(Integer calories) { value.calories = calories; return this; }

            public Builder setDistance(Double distance) { value.distance = distance; return this; }

            public Builder setDuration(Double duration) { value.duration = duration; return this; }

            public Builder setState(WorkoutSessionState state) { value.state = state; return this; }

            public WorkoutData build() { return value; }
        }
    }

    // The answer to a HealthHostApi call; result() makes one whose success and error each reply on
    // that call's channel.
    public interface Result<T> {
        void success(T result);

        /**
         * Sends the throwable as the three-element list from wrapError.
         */
        void error(Throwable error);
    }

    // Has the same two methods as Result but is its own type, so WorkoutApiHost methods accept
    // only what workoutResult builds, which wraps a Result.
    public interface WorkoutResult<T> {
        void success(T result);

        void error(Throwable error);
    }

    // Adds ResultCallback's onSuccess and onError as defaults that forward to success and error,
    // so any VoidResult also serves as a ResultCallback.
    public interface VoidResult extends ResultCallback {
        void success();

        void error(Throwable error);

        default void onSuccess() {
            success();
        }

        default void onError(Throwable error) {
            error(error);
        }
    }

    // complete takes no value; AppHostApi.setup answers it with [null] whatever T is.
    public interface CompletionResult<T> {
        void complete();
    }

    /** The answer to a call of the Dart side. */
    public interface ResultCallback {
        /**
         * Implemented by VoidResult through its default methods.
         */
        void onSuccess();

        void onError(Throwable error);
    }

    // The error reply is [toString(), simple class name, stack trace]; since toString starts with
    // the full class name, IllegalStateException("x") gives ["java.lang.IllegalStateException: x",
    // "IllegalStateException", the stack trace text].
    static ArrayList<Object> wrapError(Throwable exception) {
        return new ArrayList<>(Arrays.asList(exception.toString(), exception.getClass().getSimpleName(),
                Log.getStackTraceString(exception)));
    }

    // Builds a new channel object on each call; the messenger keeps one handler per channel name,
    // so a later setMessageHandler for the same name replaces the earlier one.
    private static BasicMessageChannel<Object> channel(BinaryMessenger messenger, String api, String method) {
        return new BasicMessageChannel<>(messenger, "dev.flutter.pigeon." + api + "." + method, StandardMessageCodec.INSTANCE);
    }

    /** A host method: takes the call's arguments and the reply. */
    private interface Handler {
        /**
         * May throw anything; register catches it and answers with an error reply.
         */
        void handle(List<Object> args, BasicMessageChannel.Reply<Object> reply) throws Exception;
    }

    // Installs one handler per API method; a null host clears the handler instead, which is how
    // setup with a null api detaches an API.
    private static void register(BinaryMessenger messenger, String api, String method, Object host, Handler handler) {
        channel(messenger, api, method).setMessageHandler(host == null ? null : (message, reply) -> {
            try {
                // The cast to List is unchecked: a non-list message throws ClassCastException, and
                // a null message yields null args so any args.get throws; both land in the catch
                // below.
                handler.handle((List<Object>) message, reply);
            } catch (Throwable exception) {
                // Catches Throwable, Errors included, so a failing handler still answers the Dart
                // call instead of leaving it waiting.
                reply.reply(wrapError(exception));
            }
        });
    }

    // Binds a Result to one reply; success and error each send on it.
    private static <T> Result<T> result(BasicMessageChannel.Reply<Object> reply) {
        return new Result<T>() {
            @Override
            public void success(T result) {
                // A List result is copied into a new ArrayList and then wrapped, so [a, b] goes
                // out as [[a, b]]; any other result, null included, becomes the lone element, so
                // true goes out as [true].
                reply.reply(new ArrayList<>(Collections.singletonList(result instanceof List ? new ArrayList<>((List<?>) result) : result)));
            }

            @Override
            public void error(Throwable error) {
                reply.reply(wrapError(error));
            }
        };
    }

    // success forwards null to result(reply), so the Dart side receives [null].
    private static VoidResult voidResult(BasicMessageChannel.Reply<Object> reply) {
        Result<Object> result = result(reply);
        return new VoidResult() {
            @Override
            public void success() {
                result.success(null);
            }

            @Override
            public void error(Throwable error) {
                result.error(error);
            }
        };
    }

    // Delegates both paths to result(reply), so WorkoutResult replies have the same shape as any
    // other Result.
    private static <T> WorkoutResult<T> workoutResult(BasicMessageChannel.Reply<Object> reply) {
        Result<T> result = result(reply);
        return new WorkoutResult<T>() {
            @Override
            public void success(T value) {
                result.success(value);
            }

            @Override
            public void error(Throwable error) {
                result.error(error);
            }
        };
    }

    /** Health data and linking, called by the Dart side. */
    public interface HealthHostApi {
        /**
         * Answers with a Boolean, which result() wraps as [true] or [false].
         */
        void requestAuthorization(Result<Boolean> result);

        /**
         * A VoidResult, so success answers with [null].
         */
        void requestReAuthorization(VoidResult result);

        void isActivitiesAvailable(Result<Boolean> result);

        void isAuthorized(Result<Boolean> result);

        void shouldRequestForAuthorization(Result<Boolean> result);

        void isAuthorizedNow(Result<Boolean> result);

        /**
         * from and to are passed on as the Strings the Dart side sent; nothing here parses or
         * checks them.
         */
        void getDailySteps(String from, String to, Result<List<Steps>> result);

        void getDailyCalories(String from, String to, Result<List<Calories>> result);

        void getDailyWorkouts(String from, String to, Result<List<WorkoutRecord>> result);

        /**
         * Answers with lists of RecordOrBuilder, a type with no fields.
         */
        void getEmptyDailyRecords(String from, String to, Result<List<RecordOrBuilder>> result);

        /**
         * Answers with lists of EntryOrBuilder, likewise a type with no fields.
         */
        void getEmptyDailyEntries(String from, String to, Result<List<EntryOrBuilder>> result);

        void getDailyBodyMass(String from, String to, Result<List<BodyMass>> result);

        void getDailyBodyFatPercentage(String from, String to, Result<List<BodyFat>> result);

        void getDailySleepAnalysis(String from, String to, Result<List<SleepSession>> result);

        void getDailyBloodPressure(String from, String to, Result<List<BloodPressure>> result);

        /**
         * The Omron methods reuse the body reading types of the daily methods; each record's
         * platform field holds its source.
         */
        void getOmronBodyMasses(String from, String to, Result<List<BodyMass>> result);

        void getOmronBodyFatPercentages(String from, String to, Result<List<BodyFat>> result);

        void getOmronBloodPressures(String from, String to, Result<List<BloodPressure>> result);

        /**
         * Takes a primitive double; setup converts the incoming Number before the call.
         */
        void notifyHeightChanged(double heightInCentimeters, VoidResult result);

        /** Registers one handler per method on the messenger; a null api removes them. */
        static void setup(BinaryMessenger messenger, HealthHostApi api) {
            // Must equal the API name the Dart side uses, or its calls find no handler.
            String name = "HealthHostApi";
            // Handlers for methods without arguments ignore args; each call gets a fresh Result
            // bound to its own reply.
            register(messenger, name, "requestAuthorization", api, (args, reply) -> api.requestAuthorization(result(reply)));
            register(messenger, name, "requestReAuthorization", api, (args, reply) -> api.requestReAuthorization(voidResult(reply)));
            register(messenger, name, "isActivitiesAvailable", api, (args, reply) -> api.isActivitiesAvailable(result(reply)));
            register(messenger, name, "isAuthorized", api, (args, reply) -> api.isAuthorized(result(reply)));
            register(messenger, name, "shouldRequestForAuthorization", api, (args, reply) -> api.shouldRequestForAuthorization(result(reply)));
            register(messenger, name, "isAuthorizedNow", api, (args, reply) -> api.isAuthorizedNow(result(reply)));
            // Both arguments are cast to String, and a null element passes through as null. Any
            // other type throws ClassCastException and fewer than two arguments throw
            // IndexOutOfBoundsException, both answered as errors by register.
            register(messenger, name, "getDailySteps", api, (args, reply) -> api.getDailySteps((String) args.get(0), (String) args.get(1), result(reply)));
            register(messenger, name, "getDailyCalories", api, (args, reply) -> api.getDailyCalories((String) args.get(0), (String) args.get(1), result(reply)));
            register(messenger, name, "getDailyWorkouts", api, (args, reply) -> api.getDailyWorkouts((String) args.get(0), (String) args.get(1), result(reply)));
            register(messenger, name, "getEmptyDailyRecords", api, (args, reply) -> api.getEmptyDailyRecords((String) args.get(0), (String) args.get(1), result(reply)));
            register(messenger, name, "getEmptyDailyEntries", api, (args, reply) -> api.getEmptyDailyEntries((String) args.get(0), (String) args.get(1), result(reply)));
            register(messenger, name, "getDailyBodyMass", api, (args, reply) -> api.getDailyBodyMass((String) args.get(0), (String) args.get(1), result(reply)));
            register(messenger, name, "getDailyBodyFatPercentage", api, (args, reply) -> api.getDailyBodyFatPercentage((String) args.get(0), (String) args.get(1), result(reply)));
            register(messenger, name, "getDailySleepAnalysis", api, (args, reply) -> api.getDailySleepAnalysis((String) args.get(0), (String) args.get(1), result(reply)));
            register(messenger, name, "getDailyBloodPressure", api, (args, reply) -> api.getDailyBloodPressure((String) args.get(0), (String) args.get(1), result(reply)));
            register(messenger, name, "getOmronBodyMasses", api, (args, reply) -> api.getOmronBodyMasses((String) args.get(0), (String) args.get(1), result(reply)));
            register(messenger, name, "getOmronBodyFatPercentages", api, (args, reply) -> api.getOmronBodyFatPercentages((String) args.get(0), (String) args.get(1), result(reply)));
            register(messenger, name, "getOmronBloodPressures", api, (args, reply) -> api.getOmronBloodPressures((String) args.get(0), (String) args.get(1), result(reply)));
            // Any Number is widened to double, so an Integer 170 arrives as 170.0; a null argument
            // throws NullPointerException, which is sent back as an error.
            register(messenger, name, "notifyHeightChanged", api, (args, reply) -> api.notifyHeightChanged(((Number) args.get(0)).doubleValue(), voidResult(reply)));
        }
    }

    /** The app's own calls of the Dart side. */
    public interface AppHostApi {
        /**
         * The call is answered only when the implementation calls complete; until then the Dart
         * side keeps waiting.
         */
        void signalCompletion(CompletionResult<String> result);

        /**
         * Has no result object; setup replies itself once finish returns.
         */
        void finish();

        /** Registers one handler per method on the messenger; a null api removes them. */
        static void setup(BinaryMessenger messenger, AppHostApi api) {
            String name = "AppHostApi";
            // complete sends [null], the same shape as a void success.
            register(messenger, name, "signalCompletion", api, (args, reply) -> api.signalCompletion(() -> reply.reply(new ArrayList<>(Collections.singletonList(null)))));
            register(messenger, name, "finish", api, (args, reply) -> {
                api.finish();
                // Sent only after finish returns normally; if finish throws, register's catch
                // sends the error reply instead.
                reply.reply(new ArrayList<>(Collections.singletonList(null)));
            });
        }
    }

    /** Workout recording, called by the Dart side. */
    public interface WorkoutApiHost {
        /**
         * The WorkoutResult<WorkoutStatusResponse> these start and check methods receive is the
         * type that ResumeWorkoutAndReplyStatus and StartWorkoutErrorHandler answer through.
         */
        void checkWorkoutStatus(WorkoutResult<WorkoutStatusResponse> result);

        void startWorkout(WorkoutResult<WorkoutStatusResponse> result);

        void startWorkoutWithTime(long time, WorkoutResult<WorkoutStatusResponse> result);

        void startWorkoutWithDistance(long distance, WorkoutResult<WorkoutStatusResponse> result);

        /**
         * stopWorkout and the three calls after it answer through VoidResult, the type that
         * StopWorkoutSuccess and StopWorkoutErrorHandler settle.
         */
        void stopWorkout(VoidResult result);

        void saveWorkoutData(VoidResult result);

        void discardWorkoutData(VoidResult result);

        void cancelWorkout(VoidResult result);

        /** Registers one handler per method on the messenger; a null api removes them. */
        static void setUp(BinaryMessenger messenger, WorkoutApiHost api) {
            String name = "WorkoutApiHost";
            register(messenger, name, "checkWorkoutStatus", api, (args, reply) -> api.checkWorkoutStatus(workoutResult(reply)));
            register(messenger, name, "startWorkout", api, (args, reply) -> api.startWorkout(workoutResult(reply)));
            // longValue keeps an Integer or Long as it is and truncates a Double toward zero, so
            // 90.9 becomes 90; a null argument throws and is answered as an error.
            register(messenger, name, "startWorkoutWithTime", api, (args, reply) -> api.startWorkoutWithTime(((Number) args.get(0)).longValue(), workoutResult(reply)));
            register(messenger, name, "startWorkoutWithDistance", api, (args, reply) -> api.startWorkoutWithDistance(((Number) args.get(0)).longValue(), workoutResult(reply)));
            register(messenger, name, "stopWorkout", api, (args, reply) -> api.stopWorkout(voidResult(reply)));
            register(messenger, name, "saveWorkoutData", api, (args, reply) -> api.saveWorkoutData(voidResult(reply)));
            register(messenger, name, "discardWorkoutData", api, (args, reply) -> api.discardWorkoutData(voidResult(reply)));
            register(messenger, name, "cancelWorkout", api, (args, reply) -> api.cancelWorkout(voidResult(reply)));
        }
    }

    /** Calls of the Dart side about the running workout. */
    public static final class WorkoutApi {
        /**
         * Only the messenger is kept; send builds a new channel for each call.
         */
        private final BinaryMessenger messenger;

        public WorkoutApi(BinaryMessenger messenger) {
            this.messenger = messenger;
        }

        /** Sends the workout's data, or null once the workout is reset or its goal is reached. */
        public void notifyWorkoutData(WorkoutData data, VoidResult callback) {
            // data may be null and then travels as [null]; the Dart side's reply settles callback.
            send("notifyWorkoutData", data, callback);
        }

        /** Tells the Dart side that the workout was saved. */
        public void saveSession(VoidResult callback) {
            // The message is [null], the same shape as notifyWorkoutData called with no data.
            send("saveSession", null, callback);
        }

        private void send(String method, Object argument, VoidResult callback) {
            // The reply lambda runs once the Dart side answers, and it settles callback either
            // way.
            channel(messenger, "WorkoutApi", method).send(new ArrayList<>(Collections.singletonList(argument)), reply -> {
                // Only a list of two or more elements counts as failure, with its first element
                // becoming the message: ["x", "y", null] gives IllegalStateException("x"). A
                // one-element list such as [null], a non-list or a null reply counts as success.
                if (reply instanceof List && ((List<?>) reply).size() > 1) {
                    // String.valueOf turns a null first element into the text "null" instead of
                    // throwing.
                    callback.error(new IllegalStateException(String.valueOf(((List<?>) reply).get(0))));
                } else {
                    callback.success();
                }
            });
        }
    }
}
