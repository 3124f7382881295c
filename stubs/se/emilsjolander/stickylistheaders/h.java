/* Stand-in for StickyListHeadersAdapter (se.emilsjolander.stickylistheaders, shrunk to h): a list
 * adapter that also gives each row's section header view and section id. */
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface h extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
