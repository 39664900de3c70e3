package kotlinx.android.synthetic.main.layout_header_chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorvonix.lib.im.ui.easeui.R

// What the Kotlin Android Extensions plug-in generated for layout_header_chat: id lookups on the view
// that holds the layout.
val View.ivPhoneCall: ImageView
    get() = findViewById<ImageView>(R.id.ivPhoneCall)!!

val View.ivSettings: ImageView
    get() = findViewById<ImageView>(R.id.ivSettings)!!

val View.ivEditMemoName: ImageView
    get() = findViewById<ImageView>(R.id.ivEditMemoName)!!

val View.tvUserName: TextView
    get() = findViewById<TextView>(R.id.tvUserName)!!
