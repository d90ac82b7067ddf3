/*
 * Supplies an ExpandableListView with MenuModel groups and their children. The header list defines
 * the groups, and the map, keyed by each header object, gives each group's children. getGroupView
 * draws a group's name and icon, and shows an up or down arrow only for groups marked hasChildren.
 * getChildView draws a child's name and icon. Both methods reuse the convertView they are given
 * and inflate a new row only when none is passed in.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prirovan.R;
import com.prirovan.model.MenuModel;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MenuModel> listDataHeader; // header titles
    /**
     * Child lists are keyed by the header MenuModel objects themselves, so lookups depend on
     * MenuModel's equals and hashCode.
     */
    private HashMap<MenuModel, List<MenuModel>> listDataChild;

    public ExpandableListAdapter(Context context, List<MenuModel> listDataHeader,
                                 HashMap<MenuModel, List<MenuModel>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosititon) {
        // Looks up the group's child list through its header object, then indexes into that list
        // by child position.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        String childText = getChild(groupPosition, childPosition).menuName;
        Drawable imageView = getChild(groupPosition, childPosition).menuIcon;
        // A new row is inflated only when the list has no recycled view to offer, and it is
        // inflated without a parent.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_child, null);
        }

        AppCompatImageView ivNavChildIcon = convertView.findViewById(R.id.ivNavMenuChild);

        TextView txtListChild = convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        // The icon is applied as the view's background, not as its image drawable.
        ivNavChildIcon.setBackground(imageView);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no entry in the map reports zero children, so it behaves as a leaf item.
        if (this.listDataChild.get(this.listDataHeader.get(groupPosition)) == null)
            return 0;
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // hasChildren is a boxed Boolean and is unboxed by the if below; it decides whether the
        // arrow indicator appears at all.
        Boolean headerTitles = getGroup(groupPosition).hasChildren;
        String headerTitle = getGroup(groupPosition).menuName;
        Drawable headerIcon = getGroup(groupPosition).menuIcon;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_header, null);
        }
        AppCompatImageView ivNavIcon = convertView.findViewById(R.id.ivNavMenu);
        AppCompatImageView ivNavMenuIndicator = convertView.findViewById(R.id.ivNavExpandCollpse);

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);
        // The bold typeface is set on every call because recycled header views pass through here
        // again.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
        ivNavIcon.setBackground(headerIcon);
        if (headerTitles) {
            ivNavMenuIndicator.setVisibility(View.VISIBLE);
            // The arrow points up while the group is expanded and down while it is collapsed, and
            // it is redrawn each time the list rebuilds the header.
            if (isExpanded) {
                ivNavMenuIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up_grey_24dp));
            } else {
                ivNavMenuIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down_grey_24dp));
            }

        } else {
            // GONE, rather than INVISIBLE, removes the indicator's space for headers without
            // children.
            ivNavMenuIndicator.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which change whenever the lists change, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
