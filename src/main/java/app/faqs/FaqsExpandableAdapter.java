/*
 * Feeds an ExpandableListView with FAQ questions as group rows and their answers as child rows.
 * Groups come from a list of question strings, and each question is also the key into a map
 * holding its answers, so every listed question needs a map entry or the child lookups throw a
 * NullPointerException. Rows are inflated once and then reused through convertView, with only the
 * text and the indicator state rebound on each call.
 */
package app.faqs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;

import java.util.HashMap;
import java.util.List;

public class FaqsExpandableAdapter extends BaseExpandableListAdapter
{
    private Context context;
    private List<String> groups;
    private HashMap<String, List<String>> childrenMap;

    public FaqsExpandableAdapter (Context context, List<String> groups, HashMap<String, List<String>> children)
    {
        this.context = context;
        this.groups = groups;
        this.childrenMap = children;
    }

    @Override
    public Object getChild (int groupPos, int childPos)
    {
        // Two-step lookup: position to question text, question text to its answer list, then the
        // answer at childPos.
        return childrenMap.get(groups.get(groupPos)).get(childPos);
    }

    @Override
    public long getChildId (int groupPos, int childPos)
    {
        // The id is the child's position and is unique only within its group; hasStableIds
        // returning false tells the list not to rely on ids across data changes.
        return childPos;
    }

    @Override
    public View getChildView (int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent)
    {
        String answer = (String) getChild(groupPos, childPos);

        // A recycled row already holds the inflated layout, so inflation happens only when the
        // list has none to reuse.
        if (convertView == null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_answer_faq, null);
        }

        CustomTextView answerLabel = (CustomTextView) convertView.findViewById(R.id.lblFaqAnswer);
        answerLabel.setText(answer);

        return convertView;
    }

    @Override
    public int getChildrenCount (int groupPos)
    {
        return childrenMap.get(groups.get(groupPos)).size();
    }

    @Override
    public Object getGroup (int groupPos)
    {
        return groups.get(groupPos);
    }

    @Override
    public int getGroupCount ()
    {
        return groups.size();
    }

    @Override
    public long getGroupId (int groupPos)
    {
        return groupPos;
    }

    @Override
    public View getGroupView (int groupPos, boolean isExpanded, View convertView, ViewGroup parent)
    {
        String question = (String) getGroup(groupPos);

        if (convertView == null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.group_header, null);
        }

        CustomTextView questionLabel = (CustomTextView) convertView.findViewById(R.id.tvHeader);
        ImageView indicatorIcon = (ImageView) convertView.findViewById(R.id.ivGroupIndicator);

        questionLabel.setText(question);
        // Marks the icon selected while the group is open, so the icon's drawable state follows
        // expansion.
        indicatorIcon.setSelected(isExpanded);

        return convertView;
    }

    @Override
    public boolean hasStableIds () { return false; }

    @Override
    public boolean isChildSelectable (int groupPos, int childPos) { return true; }
}
