/*
 * Shows a list of country names that can be narrowed by a prefix filter. Two parallel lists travel
 * together: names in list and their ids in listID, index for index. filter rebuilds both from the
 * snapshots taken at construction, so a name and its id stay at the same position. Only the names
 * are drawn in the rows.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    List<String> list;
    List<String> listID;
    Context context;
    public ArrayList<String> arraylist;
    public ArrayList<String> arraylistID;

    public CountryListAdapter()
    {
    }

    /**
     * list and listID are expected to line up: filter takes the id at the same index as each name
     * it keeps.
     */
    public CountryListAdapter(Context context, List<String> list, List<String> listID)
    {
        this.list = list;
        this.listID = listID;
        this.context = context;

        // This adapter's copies of the full lists, taken at construction. filter rebuilds from
        // these.
        arraylist = new ArrayList<String>();
        arraylist.clear();
        arraylist.addAll(list);

        arraylistID = new ArrayList<String>();
        arraylistID.clear();
        arraylistID.addAll(listID);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_country_list, parent, false);
        RecycleViewHolder recycleViewHolder = new RecycleViewHolder(view);
        return recycleViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;

        recycleViewHolder.country_name_tv.setText(list.get(position));

    }


    @Override
    public int getItemCount()
    {
        return list.size();
    }

    class RecycleViewHolder extends RecyclerView.ViewHolder
    {
        TextView country_name_tv;

        public RecycleViewHolder(View view)
        {
            super(view);
            country_name_tv = (TextView) view.findViewById(R.id.country_name_tv);
        }
    }

    // Keeps the entries whose first filterType characters match charText
    public void filter(String charText, int filterType)
    {
        // Lowercased with the default locale, as each entry is below, so matching ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        // list and listID are the caller's own lists, held by reference, so clearing and refilling
        // them here changes those lists too.
        list.clear();
        listID.clear();
        // An empty query restores the full snapshot in its original order.
        if (charText.length() == 0) {
            list.addAll(arraylist);
            listID.addAll(arraylistID);
        }
        else
        {
            for (int i = 0; i < arraylist.size(); i++)
            {
                try{
                String str = arraylist.get(i).toLowerCase(Locale.getDefault());

                // Only the first filterType characters of each name are compared, and they are
                // compared by equality, so a match needs a query exactly filterType long. With
                // filterType 2, "in" keeps "India", while "ind" keeps nothing. A name shorter than
                // filterType makes subSequence throw, and the catch skips that name.
                if (charText.equalsIgnoreCase((String) str.subSequence(0, filterType)))
                {
                    list.add(arraylist.get(i));
                    listID.add(arraylistID.get(i));
                }
                }
                catch (Exception e)
                {}
            }
        }
        notifyDataSetChanged();
    }

}
