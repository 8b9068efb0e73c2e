package com.example.omega_android.screens.profile.grades

import android.view.ViewGroup
import com.example.omega_android.managers.SharedPreferencesManager
import com.example.omega_android.utils.BaseRecyclerAdapter

/**
 * Tracks one selected grade by adapter position and seeds it from the saved "gradeId" preference.
 */
class GradeItemViewAdapter(
    private val items: List<Grade>,
    private val onClick: (Grade) -> Unit
) : BaseRecyclerAdapter<Grade>(items, onClick) {

    // Index de l'élément sélectionné
    private var selectedPosition = -1
    private lateinit var sharedPreferencesManager: SharedPreferencesManager
    var isSelectable = true

    private var grade: String? = null
    private lateinit var gradeId: String


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradeViewHolder {

        val view = GradeItemView(parent.context)
        // Selection is seeded from preferences until there is one, so a selection made by click
        // is kept when new holders are built.
        sharedPreferencesManager = SharedPreferencesManager(parent.context)

        gradeId = sharedPreferencesManager.getString("gradeId")
        grade = sharedPreferencesManager.getString("gradeName")
        // Sélectionner l'élément correspondant au gradeId enregistré dans les préférences
        val savedGradeIndex = items.indexOfFirst { it.id == gradeId }
        if (selectedPosition == -1) selectedPosition = savedGradeIndex

        return GradeViewHolder(view)
    }

    inner class GradeViewHolder(
        itemView: GradeItemView
    ) : BaseViewHolder<Grade>(itemView) {

        val gradeTextView = itemView.gradeTextView
        val cardView = itemView
        val view = itemView

        override fun bind(item: Grade, onClick: ((Grade) -> Unit)?) {

            gradeTextView.text = item.name
            // Mettre à jour la coche visible
            cardView.isChosen(adapterPosition == selectedPosition)

            // Gérer le clic
            view.setOnClickListener {
                // When isSelectable is false, clicks neither move the check nor call onClick.
                if (isSelectable){
                    val previousPosition = selectedPosition
                    selectedPosition = adapterPosition
                    // Both the old and new rows are refreshed; notifying -1 when nothing was
                    // selected before is passed through unchanged.
                    notifyItemChanged(previousPosition)
                    notifyItemChanged(selectedPosition)
                    gradeId = item.id
                    grade = item.name
                    onClick?.invoke(item)
                }
            }

        }
    }
}
