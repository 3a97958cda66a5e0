package app.work.db;

import androidx.work.Data;

import java.util.List;

import app.work.WorkStatus;

/**
 * Access to stored work specs, each keyed by a String id; whole rows come back as EmailValidator
 * objects.
 */
public interface WorkSpecDao {
    void deleteById(String id);

    List<EmailValidator> getAll();

    boolean hasUnfinished();

    int setNextScheduleTime(String id, long scheduleRequestedAt);

    List<String> getWorkIdsByName(String name);

    List<EmailValidator.WorkInfoPojo> getWorkInfoPojosById(String id);

    List<EmailValidator> getScheduledBefore(long time);

    WorkStatus.WorkState getStateById(String id);

    List<EmailValidator> getScheduledWork(int maxLimit);

    EmailValidator getWorkSpecById(String id);

    int getRunAttempts(String id);

    void insert(EmailValidator workSpec);

    List<String> getWorkIdsByTag(String tag);

    List<Data> getDataById(String id);

    int getPeriodicCounter(String id);

    /**
     * The same state is applied to every id given; calling with no ids passes an empty array.
     */
    int updateState(WorkStatus.WorkState state, String... ids);

    void setPeriodStartTime(String id, long periodStartTime);

    List<EmailValidator> getUnfinishedWork();

    List<EmailValidator> getEligibleWorkSpecs(int maxLimit);

    void setOutputData(String id, Data outputData);

    int countAll();
}
