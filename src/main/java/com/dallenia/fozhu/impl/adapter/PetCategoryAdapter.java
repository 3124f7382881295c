/*
 * Lists named categories from two parallel arrays, grouped into alphabet sections by the first
 * letter of each name's spelled code. The constructor builds one PetCategoryInner per name, then
 * derives the start position and letter of each section. getView, the sticky-header methods and
 * the SectionIndexer methods all read those two arrays. A section starts wherever the first letter
 * differs from the row before, so the input must already be ordered by that letter for each letter
 * to form a single section.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quanetor.common.utils.ChnToSpell;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.h;

public class PetCategoryAdapter extends BaseAdapter implements SectionIndexer, h
{
    private static final String TAG = PetCategoryAdapter.class.getSimpleName();
    private final Context mContext;
    private List<PetCategoryInner> mCategory;
    private LayoutInflater mInflater;
    private int[] mSectionIndices;
    private Character[] mSectionLetters;

    /**
     * ids must hold at least names.length entries. names must be non-empty, and each name must
     * give a non-empty first-letter code; otherwise the indexing or charAt(0) throws.
     */
    public PetCategoryAdapter(Context context, String[] names, int[] ids)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCategory = new ArrayList<>(names.length);
        for (int i = 0; i < names.length; i++)
        {
            PetCategoryInner petCategoryInner = new PetCategoryInner();
            petCategoryInner.name = names[i];
            petCategoryInner.id = ids[i];
            // 2: first letters only, 1: full pinyin
            petCategoryInner.pyFirst = ChnToSpell.MakeSpellCode(names[i], 2);
            petCategoryInner.pyAll = ChnToSpell.MakeSpellCode(names[i], 1);
            mCategory.add(petCategoryInner);
        }
        // The letters are read through the indices, so this order must hold.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    /**
     * Walks the rows once and records each row whose first letter changes. For example, first
     * letters b, b, m, m, s give [0, 2, 4].
     */
    private int[] getSectionIndices()
    {
        ArrayList sectionIndices = new ArrayList();
        char lastFirstChar = mCategory.get(0).pyFirst.charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < mCategory.size(); i++)
        {
            if (mCategory.get(i).pyFirst.charAt(0) != lastFirstChar)
            {
                lastFirstChar = mCategory.get(i).pyFirst.charAt(0);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++)
        {
            // The raw list holds boxed Integers, which are unboxed here into the int array.
            sections[i] = (Integer) sectionIndices.get(i);
        }
        return sections;
    }

    private Character[] getSectionLetters()
    {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++)
        {
            // With indices [0, 2, 4] over letters b, b, m, m, s, this gives [b, m, s].
            letters[i] = mCategory.get(mSectionIndices[i]).pyFirst.charAt(0);
        }
        return letters;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        final HeaderViewHolder holder;
        if (convertView == null)
        {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.sticky_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        }
        else
        {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The letter is shown upper-cased; the stored letter is left as it is.
        char headerChar = mCategory.get(position).pyFirst.charAt(0);
        holder.text.setText(String.valueOf(headerChar).toUpperCase());
        return convertView;
    }

    @Override
    public long getHeaderId(int position)
    {
        // The letter's char code is the header id, so every row with the same first letter shares
        // one header; for example, 'b' gives 98.
        return mCategory.get(position).pyFirst.charAt(0);
    }

    @Override
    public int getCount()
    {
        return mCategory.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mCategory.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pet_category_list_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.pet_category_name);
            holder.divider = convertView.findViewById(R.id.pet_category_divider);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // This is true only for the first row of a section. With starts [0, 2, 4], position 2 maps
        // to section 1, whose start is 2, so the divider is hidden there but shown on rows 1 and
        // 3.
        if (getPositionForSection(getSectionForPosition(position)) == position)
        {
            holder.divider.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.text.setText(mCategory.get(position).name);
        return convertView;
    }

    public Object[] getSections()
    {
        return mSectionLetters;
    }

    public int getPositionForSection(int section)
    {
        // Out-of-range sections are clamped to the first or last section rather than failing.
        if (mSectionIndices.length == 0)
        {
            return 0;
        }

        if (section >= mSectionIndices.length)
        {
            section = mSectionIndices.length - 1;
        }
        else if (section < 0)
        {
            section = 0;
        }
        return mSectionIndices[section];
    }

    public int getSectionForPosition(int position)
    {
        // Returns the section before the first start greater than position. With [0, 2, 4],
        // position 3 stops at i=2 and returns 1, while any position from 4 up falls through and
        // returns 2.
        for (int i = 0; i < mSectionIndices.length; i++)
        {
            if (position < mSectionIndices[i])
            {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    public int getPositionForSectionLetter(String section)
    {
        // Only the first character is used, lower-cased before matching. An empty string throws,
        // and a letter with no section falls back to section 0.
        String pinyin = section.toLowerCase();
        char targetChar = pinyin.charAt(0);
        int index = 0;
        for (int i = 0; i < mSectionLetters.length; i++)
        {
            if (mSectionLetters[i] == targetChar)
            {
                index = i;
                break;
            }
        }
        return getPositionForSection(index);
    }

    class HeaderViewHolder
    {
        TextView text;
    }

    class ViewHolder
    {
        TextView text;
        View divider;
    }

    /**
     * Holds one row: the display name, its id from the ids array, and the first-letters and full
     * spelled codes made in the constructor.
     */
    public static class PetCategoryInner
    {
        public String name;
        public String pyFirst;
        public String pyAll;
        public int id;
    }
}
