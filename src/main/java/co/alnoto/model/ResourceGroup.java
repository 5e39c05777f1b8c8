package co.alnoto.model;

import co.alnoto.App;
import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.util.TimeFormatter;

import java.util.ArrayList;

/**
 * Represents a collection of resources for a particular time.
 */
public class ResourceGroup {

    public enum GroupType {
        Individuals,
        Duplicates
    }

    public GroupType type;
    public ArrayList<Resource> resources;
    /**
     * The id doubles as the time passed to TimeFormatter for the label.
     */
    public long id;

    /**
     * Returns a label for a given group
     */
    public String getLabel(boolean relative) {
        // relative picks a relative time phrase instead of a date.
        return relative ? TimeFormatter.formatRelativeTime(id) : TimeFormatter.formatDate(id);
    }

    /**
     * Returns the title of the group for section headers
     */
    public String getTitle() {
        // Any type other than Individuals, including null, gets the duplicates title.
        return App.getInstance().getString(this.type == GroupType.Individuals ? R.string.individuals : R.string.duplicates);
    }

}
