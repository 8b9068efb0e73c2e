package com.example.omega_android.shared

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * Builds spinner rows by reflection from customViewClass, so T must have a public constructor
 * taking only a Context, or row creation throws at runtime.
 */
class CustomSpinnerAdapter<T>(
    private val context: Context,
    private val items: List<String>,
    /*
    A generic class parameter T is used to accept any view class that implements
    both 'View' and 'TextViewInterface'. This ensures that the generic class is flexible
    as it can work with any custom TextView that provides the 'setText' and 'removeSplitter' methods.
        Example:
        CustomSpinnerAdapter<CustomTextView>(context, itemList, CustomTextView::class.java)
     */
    private val customViewClass: Class<T>
) : BaseAdapter() where T : View, T : TextViewInterface {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): String = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused as is, so every visible row must be reset by setText
        // here.
        val view = convertView ?: createCustomView()
        (view as TextViewInterface).setText(getItem(position))
        view.removeSplitter()
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Drop-down rows share the same view class but keep the splitter.
        val view = convertView ?: createCustomView()
        (view as TextViewInterface).setText(getItem(position))
        return view
    }

    private fun createCustomView(): View {
        // Throws NoSuchMethodException if T lacks a (Context) constructor.
        return customViewClass.getConstructor(Context::class.java).newInstance(context)
    }
}
