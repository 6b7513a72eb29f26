/*
 * Backs an expandable list of questions and answers. Each group is a title from list, and its
 * children are the strings stored under that same title in question_answer. Groups and children
 * are looked up by position on every call, so the order of list sets the group order and each
 * title must be a key in the map. Views passed back for reuse are kept, and only their text,
 * divider and arrow are rebound.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.R;

import java.util.LinkedHashMap;
import java.util.List;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter
{
    private Context context;
    private List<String> list;
    private LinkedHashMap<String, List<String>> question_answer;

    public CustomExpandableListAdapter(Context context, List<String> list, LinkedHashMap<String, List<String>> question_answer)
    {
        this.context = context;
        this.list = list;
        this.question_answer = question_answer;
    }

    /**
     * Two-step lookup: the group position picks a title from list, and that title picks the answer
     * list. For example, group 1, child 0 is the first answer stored under list.get(1).
     */
    public Object getChild(int listPosition, int expandedListPosition)
    {
        return this.question_answer.get(this.list.get(listPosition)).get(expandedListPosition);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so an id only identifies a child
     * within its group at this moment.
     */
    public long getChildId(int listPosition, int expandedListPosition)
    {
        return expandedListPosition;
    }

    public View getChildView(int listPosition, final int expandedListPosition, boolean isLastChild, View childView, ViewGroup parent)
    {
        String expandedListText = (String) getChild(listPosition, expandedListPosition);
        // A new view is inflated only when no recycled one is offered; the text is set on both
        // paths.
        if (childView == null)
        {
            // Inflating with a null parent ignores the root's XML layout params.
            childView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_faq_list_item, null);
        }
        ((TextView) childView.findViewById(R.id.expandedListItem)).setText(expandedListText);
        return childView;
    }

    public int getChildrenCount(int listPosition)
    {
        return this.question_answer.get(this.list.get(listPosition)).size();
    }

    public Object getGroup(int listPosition)
    {
        return this.list.get(listPosition);
    }

    public int getGroupCount()
    {
        return this.list.size();
    }

    public long getGroupId(int listPosition)
    {
        return listPosition;
    }

    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        String listTitle = (String) getGroup(listPosition);
        if (convertView == null)
        {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_faq_list_group, null);
        }

        TextView listTitleTextView = (TextView) convertView.findViewById(R.id.listTitle);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.img1);
        View view = convertView.findViewById(R.id.top_line);

        listTitleTextView.setText(listTitle);

        // The top divider is hidden only above the first group, so no line is drawn at the top
        // edge of the list.
        if (listPosition == 0)
        {
            view.setVisibility(View.GONE);
        } else
        {
            view.setVisibility(View.VISIBLE);
        }


        // The arrow follows the expansion state passed in on each call and points up while the
        // group is open.
        if (isExpanded)
        {
            imageView.setImageResource(R.drawable.ic_drop_up);
        } else
        {
            imageView.setImageResource(R.drawable.ic_drop_down);
        }


        return convertView;
    }

    public boolean hasStableIds()
    {
        return false;
    }

    public boolean isChildSelectable(int listPosition, int expandedListPosition)
    {
        return true;
    }
}
