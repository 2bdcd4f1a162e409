/*
 * Feeds an ExpandableListView with groups of items. Each child row shows its label and a check
 * icon, which is visible only on the one selected child, and each group row shows its label. The
 * selection is held as a group index and a child index. It is set either from an item, looked up
 * in a map built once from the children lists, or directly from indices. Every change calls
 * notifyDataSetChanged so visible rows redraw, and a collapsed group that holds the selection
 * shows the selected child's label after its own.
 */
package it.selvitia.midi.audio2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midi.android.R;

import it.selvitia.util.appcompat.DrawableTints;

import java.util.HashMap;
import java.util.List;

public class ProgramAdapter<G extends ProgramAdapter.GroupItem, E extends ProgramAdapter.ChildItem> extends BaseExpandableListAdapter {
    public interface GroupItem {
        String getLabel(Context context);
    }

    public interface ChildItem {
        String getLabel(Context context);
    }

    private final List<G> groups;
    private final List<List<E>> children;
    /**
     * Maps each child item to its indices and is built once in the constructor, so lookups use E's
     * equals and hashCode. If two children are equal, the later one's position wins, and later
     * edits to the lists are not reflected here.
     */
    private final HashMap<E,Position> positions = new HashMap<>();
    private final LayoutInflater inflater;
    private final int normalColor;
    private final int selectedColor;
    private final int disabledColor;
    private final Drawable selectedIcon;

    private boolean enabled = true;

    /**
     * Both -1 means no selection; selectedChild indexes into children.get(selectedGroup).
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public ProgramAdapter(Context ctx, List<G> groups, List<List<E>> children) {
        super();
        this.groups = groups;
        this.children = children;
        for (int group=0;group<children.size();group++) {
            List<E> childrenList = children.get(group);
            for (int child = 0;child<childrenList.size();child++)
                positions.put(childrenList.get(child), new Position(group, child));
        }
        inflater = LayoutInflater.from(ctx);
        normalColor = ContextCompat.getColor(ctx, R.color.navigation_text);
        disabledColor = ContextCompat.getColor(ctx, R.color.navigation_text_disabled);
        selectedColor = ContextCompat.getColor(ctx, R.color.app_control_activated);
        selectedIcon = DrawableTints.getTintedDrawable(ctx, R.drawable.baselinex_music_circle_18, R.color.app_control_activated);
    }

    public void setSelectedItem(E newSelection) {
        Position p;
        if (newSelection != null)
            p = positions.get(newSelection);
        else
            p = null;

        // A null argument, or an item not found in positions, clears the selection to (-1, -1).
        if (p==null) {
            selectedGroup = -1;
            selectedChild = -1;
        }
        else {
            selectedGroup = p.group;
            selectedChild = p.child;
        }

        notifyDataSetChanged();
    }

    /**
     * @return the combined child id of the selected item, or -1 if nothing is selected
     */
    public long getSelectedId() {
        // The combined id packs the group id and the child id into one long; here those ids are
        // just the group index and the child index.
        return selectedGroup == -1 && selectedChild == -1 ? -1 : getCombinedChildId(selectedGroup, selectedChild);
    }

    @Override
    public Object getChild(int i, int i1) {
        return children.get(i).get(i1);
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        return childPos;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.list_program_item, parent, false);
            holder = new ChildHolder();
            holder.icon = convertView.findViewById(R.id.program_item_selected);
            holder.label = convertView.findViewById(R.id.program_item_label);
            convertView.setTag(holder);
            // The icon drawable is the same for every row, so it is set once when the row is
            // inflated; each bind only toggles its visibility.
            holder.icon.setImageDrawable(selectedIcon);
        }
        else
            holder=(ChildHolder)convertView.getTag();

        ChildItem item = children.get(groupPosition).get(childPosition);
        holder.label.setText(item.getLabel(parent.getContext()));
        if (!enabled)
            holder.label.setTextColor(disabledColor);
        else
            holder.label.setTextColor(normalColor);
        // INVISIBLE rather than GONE keeps the icon's space, so labels line up whether or not the
        // row is selected.
        holder.icon.setVisibility(groupPosition == selectedGroup && childPosition == selectedChild ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        return children.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.list_program_group, parent, false);
            holder = new GroupHolder();
            holder.label = convertView.findViewById(R.id.program_group_label);
            convertView.setTag(holder);
        }
        else
            holder=(GroupHolder)convertView.getTag();

        String label = groups.get(i).getLabel(parent.getContext());
        // Example: a collapsed group labelled Piano whose child Grand is selected shows "Piano :
        // Grand". Once the group is expanded it shows just Piano, since the child row then carries
        // the icon.
        if (!isExpanded && selectedGroup == i)
            label += " : "+ children.get(i).get(selectedChild).getLabel(parent.getContext());
        holder.label.setText(label);
        if (!enabled)
            holder.label.setTextColor(disabledColor);
        else
            holder.label.setTextColor(i == selectedGroup ? selectedColor : normalColor);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public void setSelectedPosition(int selGroup, int selChild) {
        // Stored as given; passing (-1, -1) clears the selection, the same state that
        // setSelectedItem(null) produces.
        this.selectedGroup = selGroup;
        this.selectedChild = selChild;
        notifyDataSetChanged();
    }

    public E getSelectedItem() {
        // The unchecked cast holds because getChild returns an element of a List<E>.
        return selectedGroup == -1 && selectedChild == -1 ? null : (E)getChild(selectedGroup, selectedChild);
    }

    private static class GroupHolder {
        TextView label;
    }

    private static class ChildHolder {
        ImageView icon;
        TextView label;
    }

    private static class Position {
        final int group;
        final int child;

        Position(int group, int child) {
            this.group = group;
            this.child = child;
        }
    }
}
