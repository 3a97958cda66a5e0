/*
 * Declares the reads, inserts and updates on stored work specs, with lookups by id, name, tag and
 * schedule time, plus counts and a check for unfinished work.
 */
package app.work.db;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.impl.model.WorkSpec;

import java.util.List;

/**
 * Access to stored work specs, each keyed by a String id; whole rows come back as WorkSpec
 * objects.
 */
public interface WorkSpecDao {
    void deleteById(String id);

    List<WorkSpec> getAll();

    boolean hasUnfinished();

    int setNextScheduleTime(String id, long scheduleRequestedAt);

    List<String> getWorkIdsByName(String name);

    /**
     * Returns a list even for a single id, so callers must handle zero or several entries.
     */
    List<WorkSpec.WorkInfoPojo> getWorkInfoPojosById(String id);

    List<WorkSpec> getScheduledBefore(long time);

    WorkInfo.State getStateById(String id);

    List<WorkSpec> getScheduledWork(int maxLimit);

    WorkSpec getWorkSpecById(String id);

    int getRunAttempts(String id);

    void insert(WorkSpec workSpec);

    List<String> getWorkIdsByTag(String tag);

    List<Data> getDataById(String id);

    int getPeriodicCounter(String id);

    /**
     * Takes the ids as varargs, so one call can move many specs to the same state.
     */
    int updateState(WorkInfo.State state, String... ids);

    void setPeriodStartTime(String id, long periodStartTime);

    List<WorkSpec> getUnfinishedWork();

    List<WorkSpec> getEligibleWorkSpecs(int maxLimit);

    void setOutputData(String id, Data outputData);

    int countAll();
}
