/*
 * Records whether each of eleven Google Fit permissions has already been requested. The flags are
 * final and have no setters, so recording a new request means building a new instance. The
 * no-argument and int constructors both give the all-false starting state; the eleven-argument
 * constructor sets every flag by position. equals, hashCode and toString cover all eleven flags in
 * constructor parameter order. The class is Serializable with a fixed version number, so stored
 * states can be read back.
 */
package com.lanretix.au_wellness.model;

import java.io.Serializable;

/**
 * Google Fitの各権限を要求済みかどうかを保持するアプリケーション状態です。
 */
public final class ApplicationState implements Serializable {
    /**
     * Java serialization compares this number with the one in stored data and rejects a mismatch
     * with InvalidClassException, so changing it makes earlier saved states unreadable. Adding a
     * field while keeping it lets old data load with that new flag left false.
     */
    @Deprecated
    private static final long serialVersionUID = 5L;

    private final boolean isReadStepCountDeltaGoogleFitPermissionRequested;

    private final boolean isReadDistanceDeltaGoogleFitPermissionRequested;

    private final boolean isReadCaloriesExpendedGoogleFitPermissionRequested;

    private final boolean isWriteDistanceDeltaGoogleFitPermissionRequested;

    private final boolean isReadSessionGoogleFitPermissionRequested;

    private final boolean isWriteSessionGoogleFitPermissionRequested;

    private final boolean isWriteHeightGoogleFitPermissionRequested;

    private final boolean isReadWeightGoogleFitPermissionRequested;

    private final boolean isReadBodyFatPercentageGoogleFitPermissionRequested;

    private final boolean isReadBloodPressureGoogleFitPermissionRequested;

    private final boolean isReadSleepGoogleFitPermissionRequested;


    /**
     * The int argument is never read; whatever value is passed, all eleven flags start false, the
     * state before any permission has been requested.
     */
    public ApplicationState(int dummy) {
        this(false, false, false, false, false, false, false, false, false, false, false);
    }

    /**
     * Delegates with 0, so new ApplicationState() equals new ApplicationState(0) and new
     * ApplicationState(7).
     */
    public ApplicationState() {
        this(0);
    }


    /**
     * Parameter order is step count, calories, distance read, distance write, session read,
     * session write, height write, weight, body fat, blood pressure, sleep. This differs from the
     * field declaration order, where distance read comes before calories. Callers passing eleven
     * positional booleans must follow this list: swapping the second and third arguments compiles
     * but records the wrong permissions.
     */
    public ApplicationState(
            boolean isReadStepCountDeltaGoogleFitPermissionRequested,
            boolean isReadCaloriesExpendedGoogleFitPermissionRequested,
            boolean isReadDistanceDeltaGoogleFitPermissionRequested,
            boolean isWriteDistanceDeltaGoogleFitPermissionRequested,
            boolean isReadSessionGoogleFitPermissionRequested,
            boolean isWriteSessionGoogleFitPermissionRequested,
            boolean isWriteHeightGoogleFitPermissionRequested,
            boolean isReadWeightGoogleFitPermissionRequested,
            boolean isReadBodyFatPercentageGoogleFitPermissionRequested,
            boolean isReadBloodPressureGoogleFitPermissionRequested,
            boolean isReadSleepGoogleFitPermissionRequested) {
        // Each argument is stored unchanged in the field of the same name; nothing is validated or
        // derived.
        this.isReadStepCountDeltaGoogleFitPermissionRequested = isReadStepCountDeltaGoogleFitPermissionRequested;
        this.isReadCaloriesExpendedGoogleFitPermissionRequested = isReadCaloriesExpendedGoogleFitPermissionRequested;
        this.isReadDistanceDeltaGoogleFitPermissionRequested = isReadDistanceDeltaGoogleFitPermissionRequested;
        this.isWriteDistanceDeltaGoogleFitPermissionRequested = isWriteDistanceDeltaGoogleFitPermissionRequested;
        this.isReadSessionGoogleFitPermissionRequested = isReadSessionGoogleFitPermissionRequested;
        this.isWriteSessionGoogleFitPermissionRequested = isWriteSessionGoogleFitPermissionRequested;
        this.isWriteHeightGoogleFitPermissionRequested = isWriteHeightGoogleFitPermissionRequested;
        this.isReadWeightGoogleFitPermissionRequested = isReadWeightGoogleFitPermissionRequested;
        this.isReadBodyFatPercentageGoogleFitPermissionRequested = isReadBodyFatPercentageGoogleFitPermissionRequested;
        this.isReadBloodPressureGoogleFitPermissionRequested = isReadBloodPressureGoogleFitPermissionRequested;
        this.isReadSleepGoogleFitPermissionRequested = isReadSleepGoogleFitPermissionRequested;
    }

    public final boolean isReadBloodPressureGoogleFitPermissionRequested() {
        return isReadBloodPressureGoogleFitPermissionRequested;
    }

    public final boolean isReadBodyFatPercentageGoogleFitPermissionRequested() {
        return isReadBodyFatPercentageGoogleFitPermissionRequested;
    }

    public final boolean isReadCaloriesExpendedGoogleFitPermissionRequested() {
        return isReadCaloriesExpendedGoogleFitPermissionRequested;
    }

    public final boolean isReadDistanceDeltaGoogleFitPermissionRequested() {
        return isReadDistanceDeltaGoogleFitPermissionRequested;
    }

    public final boolean isReadSessionGoogleFitPermissionRequested() {
        return isReadSessionGoogleFitPermissionRequested;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference is equal without comparing flags; any other type, and null, fails the
        // instanceof test and is unequal.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ApplicationState)) {
            return false;
        }

        final ApplicationState applicationState = (ApplicationState) other;
        // Flags are compared in constructor parameter order, and the first mismatch returns false
        // at once without examining later flags.
        if (this.isReadStepCountDeltaGoogleFitPermissionRequested != applicationState.isReadStepCountDeltaGoogleFitPermissionRequested) {
            return false;
        }
        if (this.isReadCaloriesExpendedGoogleFitPermissionRequested != applicationState.isReadCaloriesExpendedGoogleFitPermissionRequested) {
            return false;
        }
        if (this.isReadDistanceDeltaGoogleFitPermissionRequested != applicationState.isReadDistanceDeltaGoogleFitPermissionRequested) {
            return false;
        }
        if (this.isWriteDistanceDeltaGoogleFitPermissionRequested != applicationState.isWriteDistanceDeltaGoogleFitPermissionRequested) {
            return false;
        }
        if (this.isReadSessionGoogleFitPermissionRequested != applicationState.isReadSessionGoogleFitPermissionRequested) {
            return false;
        }
        if (this.isWriteSessionGoogleFitPermissionRequested != applicationState.isWriteSessionGoogleFitPermissionRequested) {
            return false;
        }
        if (this.isWriteHeightGoogleFitPermissionRequested != applicationState.isWriteHeightGoogleFitPermissionRequested) {
            return false;
        }
        if (this.isReadWeightGoogleFitPermissionRequested != applicationState.isReadWeightGoogleFitPermissionRequested) {
            return false;
        }
        if (this.isReadBodyFatPercentageGoogleFitPermissionRequested !=
                applicationState.isReadBodyFatPercentageGoogleFitPermissionRequested) {
            return false;
        }
        if (this.isReadBloodPressureGoogleFitPermissionRequested != applicationState.isReadBloodPressureGoogleFitPermissionRequested) {
            return false;
        }
        

        // The sleep comparison is the final result, so two states are equal only when all eleven
        // flags match.
        return (this.isReadSleepGoogleFitPermissionRequested == applicationState.isReadSleepGoogleFitPermissionRequested);
    }

    public final boolean isReadSleepGoogleFitPermissionRequested() {
        return isReadSleepGoogleFitPermissionRequested;
    }

    public final boolean isReadStepCountDeltaGoogleFitPermissionRequested() {
        return isReadStepCountDeltaGoogleFitPermissionRequested;
    }

    public final boolean isReadWeightGoogleFitPermissionRequested() {
        return isReadWeightGoogleFitPermissionRequested;
    }



    @Override
    public final int hashCode() {
        // Folds each flag in as 0 or 1 with a multiplier of 31, in the same order equals checks
        // them, so equal states always hash alike. All false gives 0; only the sleep flag gives 1;
        // only the blood pressure flag gives 1 then 1 * 31 = 31.
        int result = this.isReadStepCountDeltaGoogleFitPermissionRequested ? 1 : 0;
        // The step count flag ends up multiplied by 31 ten times, which exceeds the int range, and
        // the value wraps silently.
        result = result * 31 + (this.isReadCaloriesExpendedGoogleFitPermissionRequested ? 1 : 0);
        result = result * 31 + (this.isReadDistanceDeltaGoogleFitPermissionRequested ? 1 : 0);
        result = result * 31 + (this.isWriteDistanceDeltaGoogleFitPermissionRequested ? 1 : 0);
        result = result * 31 + (this.isReadSessionGoogleFitPermissionRequested ? 1 : 0);
        result = result * 31 + (this.isWriteSessionGoogleFitPermissionRequested ? 1 : 0);
        result = result * 31 + (this.isWriteHeightGoogleFitPermissionRequested ? 1 : 0);
        result = result * 31 + (this.isReadWeightGoogleFitPermissionRequested ? 1 : 0);
        result = result * 31 + (this.isReadBodyFatPercentageGoogleFitPermissionRequested ? 1 : 0);
        result = result * 31 + (this.isReadBloodPressureGoogleFitPermissionRequested ? 1 : 0);
        return result * 31 + (this.isReadSleepGoogleFitPermissionRequested ? 1 : 0);
    }

    public final boolean isWriteDistanceDeltaGoogleFitPermissionRequested() {
        return isWriteDistanceDeltaGoogleFitPermissionRequested;
    }

    public final boolean isWriteHeightGoogleFitPermissionRequested() {
        return isWriteHeightGoogleFitPermissionRequested;
    }

    public final boolean isWriteSessionGoogleFitPermissionRequested() {
        return isWriteSessionGoogleFitPermissionRequested;
    }

    @Override
    public final String toString() {
        // Names every flag in constructor parameter order, for example
        // ApplicationState(isReadStepCountDeltaGoogleFitPermissionRequested=false, ...) for the
        // default state.
        return "ApplicationState(" +
                "isReadStepCountDeltaGoogleFitPermissionRequested=" + isReadStepCountDeltaGoogleFitPermissionRequested + ", " +
                "isReadCaloriesExpendedGoogleFitPermissionRequested=" + isReadCaloriesExpendedGoogleFitPermissionRequested + ", " +
                "isReadDistanceDeltaGoogleFitPermissionRequested=" + isReadDistanceDeltaGoogleFitPermissionRequested + ", " +
                "isWriteDistanceDeltaGoogleFitPermissionRequested=" + isWriteDistanceDeltaGoogleFitPermissionRequested + ", " +
                "isReadSessionGoogleFitPermissionRequested=" + isReadSessionGoogleFitPermissionRequested + ", " +
                "isWriteSessionGoogleFitPermissionRequested=" + isWriteSessionGoogleFitPermissionRequested + ", " +
                "isWriteHeightGoogleFitPermissionRequested=" + isWriteHeightGoogleFitPermissionRequested + ", " +
                "isReadWeightGoogleFitPermissionRequested=" + isReadWeightGoogleFitPermissionRequested + ", " +
                "isReadBodyFatPercentageGoogleFitPermissionRequested=" + isReadBodyFatPercentageGoogleFitPermissionRequested + ", " +
                "isReadBloodPressureGoogleFitPermissionRequested=" + isReadBloodPressureGoogleFitPermissionRequested + ", " +
                "isReadSleepGoogleFitPermissionRequested=" + isReadSleepGoogleFitPermissionRequested + ")";
    }


}
