/*
 * MainActivity hosts the Flutter screen and answers the Dart side of two Pigeon host APIs,
 * HealthHostApi and AppHostApi. Most calls start a MainViewModel flow in lifecycleScope, send each
 * emitted value to the Pigeon result, and route failures to a catch handler. A few calls reply at
 * once without a flow. The permission holders are created lazily from the view model and bound to
 * this activity on first use. onActivityResult passes results to the Google Fit requester, and
 * onResume starts health recording.
 */
package com.lanretix.au_wellness

import android.content.Intent
import android.os.Build
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.lanretix.au_wellness.component.PermissionManagerImpl
import com.lanretix.au_wellness.component.PermissionManager
import dev.flutter.pigeon.Pigeon
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.android.FlutterFragmentActivity
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class MainActivity : FlutterFragmentActivity(), Pigeon.HealthHostApi, Pigeon.AppHostApi {

    private val viewModel: MainViewModel by viewModels()

    /**
     * This is created on the first requestAuthorization call. The cast requires the view model to
     * return an AndroidPermissionsRequesterHolderImpl, otherwise a ClassCastException is thrown.
     * init then binds the holder to this activity.
     */
    private val allAndroidPermissionsRequest: PermissionManager.PermissionStates by lazy {
        (viewModel.allAndroidPermissionsRequest() as PermissionManagerImpl.AndroidPermissionsRequesterHolderImpl).apply {
            init(this@MainActivity)
        }
    }

    /**
     * This is built the same way as the field above but from noneAndroidPermissionsRequest. Only
     * requestReAuthorization uses it.
     */
    private val noneAndroidPermissionsRequest: PermissionManager.PermissionStates by lazy {
        (viewModel.noneAndroidPermissionsRequest() as PermissionManagerImpl.AndroidPermissionsRequesterHolderImpl).apply {
            init(this@MainActivity)
        }
    }

    /**
     * One requester is shared by both authorization calls and onActivityResult. If an activity
     * result arrives first, that access creates the requester.
     */
    private val allGoogleFitPermissionsRequest: PermissionManager.PermissionRequester by lazy {
        viewModel.getGoogleFitPermissionsRequest(this)
    }

    /**
     * Dart calls on either API are handled here only after both setup calls have registered this
     * activity on the engine's dart executor. The view model is also given the same executor to
     * link Google Fit.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        Pigeon.HealthHostApi.setup(flutterEngine.dartExecutor, this)
        Pigeon.AppHostApi.setup(flutterEngine.dartExecutor, this)
        viewModel.linkGoogleFit(flutterEngine.dartExecutor)
    }

    /**
     * result.success is called for each Boolean the permission flow emits. A failure goes to
     * RequestAuthorizationError, which gets both the collector and the throwable.
     */
    override fun requestAuthorization(result: Pigeon.Result<Boolean>) {
        viewModel.requestAllPermissions(allAndroidPermissionsRequest, allGoogleFitPermissionsRequest)
            .onEach { result.success(it) }
            .catch { RequestAuthorizationError(result)(this, it) }
            .launchIn(lifecycleScope)
    }

    /**
     * flatMapConcat finishes each inner permission flow before it starts the next one. The second
     * catch covers failures from the permission request and from result.success.
     */
    override fun requestReAuthorization(result: Pigeon.VoidResult) {
        // Sign-in runs once per value this flow emits. A failure here is swallowed by the first
        // catch, which emits once so the sign-in still follows.
        viewModel.getHealthActivities()
            .catch { emit(Unit) }
            .flatMapConcat { viewModel.requestAllPermissions(noneAndroidPermissionsRequest, allGoogleFitPermissionsRequest) }
            .onEach { result.success() }
            .catch { RequestReAuthorizationFailure(result)(this, it) }
            .launchIn(lifecycleScope)
    }

    /**
     * There is no catch on this chain, so an exception from isGoogleFitLinked is not reported to
     * Dart here.
     */
    override fun isActivitiesAvailable(result: Pigeon.Result<Boolean>) {
        viewModel.isGoogleFitLinked()
            .onEach { result.success(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * The view model flow is wrapped by IsAuthorizedMapFlow, and whatever it emits is what gets
     * reported.
     */
    override fun isAuthorized(result: Pigeon.Result<Boolean>) {
        viewModel.shouldDisplayLinkDialogSettingButton()
            .let(::IsAuthorizedMapFlow)
            .onEach { result.success(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * The answer comes straight from shouldDisplayLinkDialog, with no mapping and no error
     * handler.
     */
    override fun shouldRequestForAuthorization(result: Pigeon.Result<Boolean>) {
        viewModel.shouldDisplayLinkDialog()
            .onEach { result.success(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * OffsetDateTime.parse needs ISO-8601 text that includes an offset. Text without one throws
     * DateTimeParseException while the arguments are evaluated, before any flow exists, so the
     * catch below never sees it.
     */
    override fun getDailySteps(
        from: String,
        to: String,
        arguments: Pigeon.Result<List<Pigeon.Steps>>
    ) {
        viewModel.getDailySteps(
            startTime = OffsetDateTime.parse(from),
            endTime = OffsetDateTime.parse(to),
        )
            .onEach { arguments.success(it) }
            .catch { dailyStepsError(arguments, it) }
            .launchIn(lifecycleScope)
    }

    override fun getDailyCalories(
        from: String,
        to: String,
        arguments: Pigeon.Result<List<Pigeon.Calories>>
    ) {
        viewModel.getDailyCalories(
            startTime = OffsetDateTime.parse(from),
            endTime = OffsetDateTime.parse(to),
        )
            .onEach { arguments.success(it) }
            .catch { dailyCaloriesError(arguments, it) }
            .launchIn(lifecycleScope)
    }

    override fun getDailyWorkouts(
        from: String,
        to: String,
        arguments: Pigeon.Result<List<Pigeon.WorkoutRecord>>
    ) {
        // The handler object is cast to a flow catch lambda type, so GetDailyWorkoutsErrorHandler
        // must implement that function type. If it does not, the cast fails when this method runs.
        viewModel.getDailyWorkouts(
            startTime = OffsetDateTime.parse(from),
            endTime = OffsetDateTime.parse(to),
        )
            .onEach { arguments.success(it) }
            .catch(GetDailyWorkoutsErrorHandler(arguments, null) as suspend FlowCollector<List<Pigeon.WorkoutRecord>>.(Throwable) -> Unit)
            .launchIn(lifecycleScope)
    }

    /**
     * This replies synchronously with the view model's current Omron link state.
     */
    override fun isAuthorizedNow(result: Pigeon.Result<Boolean>) {
        result.success(viewModel.isOmronLinked())
    }

    /**
     * This always replies with an empty list and ignores from and to.
     */
    override fun getEmptyDailyRecords(
        from: String,
        to: String,
        result: Pigeon.Result<List<Pigeon.RecordOrBuilder>>,
    ) {
        result.success(emptyList())
    }

    /**
     * Like getEmptyDailyRecords, this replies with an empty list whatever the range.
     */
    override fun getEmptyDailyEntries(
        from: String,
        to: String,
        result: Pigeon.Result<List<Pigeon.EntryOrBuilder>>,
    ) {
        result.success(emptyList())
    }

    override fun getDailyBodyMass(
        from: String,
        to: String,
        result: Pigeon.Result<List<Pigeon.BodyMass>>,
    ) {
        viewModel.getDailyBodyMass(
            startTime = OffsetDateTime.parse(from),
            endTime = OffsetDateTime.parse(to),
        )
            .onEach { result.success(it) }
            .catch { dailyBodyMassError(result, it) }
            .launchIn(lifecycleScope)
    }

    override fun getDailyBodyFatPercentage(
        from: String,
        to: String,
        result: Pigeon.Result<List<Pigeon.BodyFat>>,
    ) {
        viewModel.getDailyBodyFatPercentage(
            startTime = OffsetDateTime.parse(from),
            endTime = OffsetDateTime.parse(to),
        )
            .onEach { result.success(it) }
            .catch { dailyBodyFatPercentageError(result, it) }
            .launchIn(lifecycleScope)
    }

    override fun getDailySleepAnalysis(
        from: String,
        to: String,
        arguments: Pigeon.Result<List<Pigeon.SleepSession>>
    ) {
        viewModel.getDailySleepAnalysis(
            startTime = OffsetDateTime.parse(from),
            endTime = OffsetDateTime.parse(to),
        )
            .onEach { arguments.success(it) }
            .catch { dailySleepAnalysisError(arguments, it) }
            .launchIn(lifecycleScope)
    }

    override fun getDailyBloodPressure(
        from: String,
        to: String,
        arguments: Pigeon.Result<List<Pigeon.BloodPressure>>,
    ) {
        viewModel.getDailyBloodPressure(
            startTime = OffsetDateTime.parse(from),
            endTime = OffsetDateTime.parse(to),
        )
            .onEach { arguments.success(it) }
            .catch { dailyBloodPressureError(arguments, it) }
            .launchIn(lifecycleScope)
    }

    /**
     * The call is completed without passing a value.
     */
    override fun signalCompletion(result: Pigeon.CompletionResult<String>) {
        result.complete()
    }

    /**
     * This reads from the Omron view model source rather than the one behind getDailyBodyMass.
     * Errors go to a handler that is cast like the one in getDailyWorkouts.
     */
    override fun getOmronBodyMasses(
        from: String,
        to: String,
        result: Pigeon.Result<List<Pigeon.BodyMass>>,
    ) {
        viewModel.getOmronDailyBodyMass(
            startTime = OffsetDateTime.parse(from),
            endTime = OffsetDateTime.parse(to),
        )
            .onEach { result.success(it) }
            .catch(OmronBodyMassesErrorHandler(result, null) as suspend FlowCollector<List<Pigeon.BodyMass>>.(Throwable) -> Unit)
            .launchIn(lifecycleScope)
    }

    /**
     * This is the Omron counterpart of getDailyBodyFatPercentage, with a cast handler.
     */
    override fun getOmronBodyFatPercentages(
        from: String,
        to: String,
        result: Pigeon.Result<List<Pigeon.BodyFat>>,
    ) {
        viewModel.getOmronDailyBodyFatPercentage(
            startTime = OffsetDateTime.parse(from),
            endTime = OffsetDateTime.parse(to),
        )
            .onEach { result.success(it) }
            .catch(OmronBodyFatPercentagesErrorHandler(result, null) as suspend FlowCollector<List<Pigeon.BodyFat>>.(Throwable) -> Unit)
            .launchIn(lifecycleScope)
    }

    /**
     * This is the Omron counterpart of getDailyBloodPressure, with a cast handler.
     */
    override fun getOmronBloodPressures(
        from: String,
        to: String,
        result: Pigeon.Result<List<Pigeon.BloodPressure>>,
    ) {
        viewModel.getOmronDailyBloodPressure(
            startTime = OffsetDateTime.parse(from),
            endTime = OffsetDateTime.parse(to),
        )
            .onEach { result.success(it) }
            .catch(OmronBloodPressuresErrorHandler(result, null) as suspend FlowCollector<List<Pigeon.BloodPressure>>.(Throwable) -> Unit)
            .launchIn(lifecycleScope)
    }

    /**
     * The height is passed in centimetres as received. Each value recordHeight emits triggers
     * result.success. The handler is cast with an Any? element type because the flow's element
     * type is not used.
     */
    override fun notifyHeightChanged(heightInCentimeters: Double, result: Pigeon.VoidResult) {
        viewModel.recordHeight(height = heightInCentimeters)
            .onEach { result.success() }
            .catch(NotifyHeightChangedErrorHandler(result, null) as suspend FlowCollector<Any?>.(Throwable) -> Unit)
            .launchIn(lifecycleScope)
    }

    /**
     * Below Android S (API 31), finishing only moves the task to the back, so the activity and its
     * Flutter engine stay alive. From S onward the activity finishes normally.
     */
    override fun finish() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            moveTaskToBack(true);
        } else {
            super.finish();
        }
    }

    /**
     * awaitResult is a suspend call, so it runs in a launched coroutine. Every request and result
     * code is forwarded, and the requester decides what belongs to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        lifecycleScope.launch {
            allGoogleFitPermissionsRequest.awaitResult(requestCode, resultCode)
        }
    }

    /**
     * Each resume launches a recording collection in lifecycleScope. onCompletion runs on normal
     * end, failure and cancellation, and gets a null throwable on normal end. It does not catch
     * the exception.
     */
    override fun onResume() {
        super.onResume()
        viewModel.startRecordingHealthActivities()
            .onStart { OnResumeRecordingStart()(this) }
            .onCompletion { OnResumeRecordingError()(this, it) }
            .launchIn(lifecycleScope)
    }
}
