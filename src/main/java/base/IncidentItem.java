package base;

import java.io.Serializable;

/**
 * Base of the beans that lists show and screens pass along as Intent extras: an id and the
 * selected, enabled and active flags of its row.
 */
public class IncidentItem implements Serializable, Cloneable {
    protected long id;
    private boolean selected = false;
    private boolean enabled = true;
    private boolean active = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
