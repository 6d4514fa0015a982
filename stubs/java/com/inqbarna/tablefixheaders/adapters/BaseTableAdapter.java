// Stand-in for the TableFixHeaders library's BaseTableAdapter: the cells of a table whose row and column -1 are the headers.
package com.inqbarna.tablefixheaders.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTableAdapter {
    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);
}
