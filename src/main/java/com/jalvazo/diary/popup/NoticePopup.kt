/*
 * Shows a modal notice with a success or failure icon, a scrollable message and one confirm button
 * that calls ok. The dialog ignores dismiss requests, so it stays on screen until the caller stops
 * composing it, typically from inside ok. The font family is looked up once and shared by the
 * message and the button label.
 */
package com.jalvazo.diary.popup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.jalvazo.diary.R
import com.jalvazo.diary.mytab.utils.rememberMumuFontFamily

@Composable
fun NoticePopup(
    tips: String,
    success: Boolean = true,
    okText: String? = "好的",
    ok: () -> Unit
) {
    val fontFamily = rememberMumuFontFamily()
    // With an empty onDismissRequest, back presses and taps outside do nothing, so the only way
    // out is the button's ok callback.
    Dialog(
        onDismissRequest = {},
        content = {
            Box(
                modifier = Modifier
                    .width(width = 300.dp)
                    .background(
                        color = colorResource(id = R.color.white_222222),
                        shape = RoundedCornerShape(13.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // weight(1f, false) lets this column shrink to the space that is left without
                    // forcing it to fill that space. When the window is short, the message area
                    // gives up height first, so the button below stays visible.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, false)
                            .padding(bottom = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // success picks the icon: true shows ic_ok and false shows ic_fail.
                        // Because contentDescription is null, accessibility services treat the
                        // image as decorative.
                        Image(
                            painter = painterResource(id = if (success) R.mipmap.ic_ok else R.mipmap.ic_fail),
                            contentDescription = null,
                            modifier = Modifier.padding(top = 30.dp, bottom = 30.dp)
                        )
                        // heightIn keeps the message area between 50dp and 180dp. A one-line tip
                        // still gets 50dp, and a long tip scrolls inside 180dp instead of
                        // stretching the dialog.
                        LazyColumn (
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 50.dp, max = 180.dp)
                        ){
                            // The whole tips string is one item, so the LazyColumn is used only
                            // for scrolling, not for loading rows lazily.
                            item {
                                Text(
                                    text = tips,
                                    modifier = Modifier.fillMaxWidth(),
                                    color = colorResource(id = R.color.black_white),
                                    fontSize = 18.sp,
                                    fontFamily = fontFamily,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }

                    }


                    // The button passes ok straight through and does not hide the dialog by
                    // itself.
                    Button(
                        onClick = ok,
                        modifier = Modifier
                            .height(50.dp)
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFEC6576)
                        )
                    ) {
                        Text(
                            text = okText!!,
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = fontFamily
                        )
                    }
                }
            }
        }
    )
}
