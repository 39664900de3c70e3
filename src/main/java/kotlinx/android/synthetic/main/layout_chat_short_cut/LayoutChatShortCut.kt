package kotlinx.android.synthetic.main.layout_chat_short_cut

import android.view.View
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.im.ui.widget.IMTagLayout

// What the Kotlin Android Extensions plug-in generated for layout_chat_short_cut: id lookups on the view
// that holds the layout.
val View.imShortCutPanel: IMTagLayout
    get() = findViewById<IMTagLayout>(R.id.imShortCutPanel)!!
