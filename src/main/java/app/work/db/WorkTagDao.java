package app.work.db;

import androidx.work.impl.model.WorkTag;

import java.util.List;

/**
 * Access to the tags linked to each work spec id.
 */
public interface WorkTagDao {
    void insert(WorkTag workTag);

    List<String> getTagsByWorkSpecId(String workSpecId);
}
