/*
 * Builds a full-screen layout in code that stacks a content container above a fixed-height
 * Material bottom navigation bar with three items. All setup runs in init: the content frame gets
 * a bottom margin equal to the bar height, the bar is pinned to the bottom, its menu is filled,
 * and one ColorStateList tints both labels and icons. Callers host screen content in contentFrame.
 */
package com.example.omega_android.screens.bottom_navigation

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.Menu
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.example.omega_android.R
import com.example.omega_android.utils.extensions.addViews
import com.example.omega_android.utils.extensions.dpToPx
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * A view customizada que implementa a navegação inferior com os itens principais.
 *
 * Esta classe cria uma navegação inferior com três itens: Home, Diário e Trabalhos.
 */
class CustomBottomNavigationView(context: Context) : FrameLayout(context) {

    /**
     * Both properties are assigned in init, so they are set by the time the constructor returns.
     */
    lateinit var contentFrame: FrameLayout
    lateinit var bottomNavigationView: BottomNavigationView

    init {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Cria o contentFrame
        contentFrame = FrameLayout(context).apply {
            id = R.id.content_frame
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // This 60 must match the bar height below; otherwise content either hides behind
                // the bar or leaves a gap.
                setMargins(0, 0, 0, dpToPx(context, 60)) // Espaço para evitar sobreposição com a navegação inferior
            }
        }

        // Configura o BottomNavigationView
        bottomNavigationView = BottomNavigationView(context).apply {
            id = R.id.bottom_navigation
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 60)
            ).apply {
                // Pins the bar to the bottom edge, inside the margin that contentFrame leaves
                // free.
                gravity = Gravity.BOTTOM
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.bottom_nav_background)) // Cor de fundo
            setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED) // Etiquetas visíveis
        }

        // Configura os itens do menu
        bottomNavigationView.menu.apply {
            // The second argument is the item id (1 Home, 2 Diary, 3 Assignments) reported for the
            // selected item, and the third sets its position.
            add(Menu.NONE, 1, 0, "Home").setIcon(R.drawable.baseline_home_24)
            add(Menu.NONE, 2, 1, "Diary").setIcon(R.drawable.baseline_sticky_note_2_24)
            add(Menu.NONE, 3, 2, "Assignments").setIcon(R.drawable.baseline_assignment_24)
        }

        // Configura cores do item selecionado vs não selecionado
        val colors = intArrayOf(
            ContextCompat.getColor(context, R.color.purple_600), // Cor do item selecionado
            ContextCompat.getColor(context, android.R.color.darker_gray) // Cor do texto não selecionado
        )

        // Rows are matched in order and the first match wins: a selected item gets purple_600, and
        // the negated attribute matches any unselected item, giving darker_gray.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected), // Estado selecionado
            intArrayOf(-android.R.attr.state_selected) // Estado não selecionado
        )

        val colorStateList = ColorStateList(states, colors)
        bottomNavigationView.itemTextColor = colorStateList
        bottomNavigationView.itemIconTintList = colorStateList // Aplica a mesma cor ao ícone

        // Adiciona os elementos principais ao layout
        addViews(contentFrame, bottomNavigationView)
    }
}
