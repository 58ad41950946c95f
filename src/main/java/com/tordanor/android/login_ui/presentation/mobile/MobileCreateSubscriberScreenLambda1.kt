/*
 * Renders one of three translated placeholder texts, chosen by an integer id. Each is drawn at
 * body size 16 with the theme's secondary text colour and normal weight. The companion holds eight
 * prebuilt instances with ids 0 to 7, so callers pick a placeholder by choosing an instance and
 * calling invoke inside composition.
 */
package com.tordanor.android.login_ui.presentation.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.text.font.FontWeight

import coil.util.TextBodyB1Size16
import coil.util.getAppColors

import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator

/**
 * classId is fixed at construction and alone decides which string invoke shows; values outside 0
 * to 6 are not rejected.
 */
class MobileCreateSubscriberScreenLambda1(val classId: Int) {

    @Composable
    fun invoke() {
        // Mapping: 0 and 4 show email_placeholder, 1 and 5 show username_email_placeholder, and 2,
        // 3, 6 and every other id show enter_password.
        when (classId) {
            0 -> {
                // The text is translated through the LocalAppLocalizator provided to this
                // composition, so invoke must run inside a composable scope.
                TextBodyB1Size16(
                    text = LocalAppLocalizator.current.translateStringRes(
                        id = R.string.email_placeholder
                    ), color = getAppColors().textAndIcons.secondary, fontWeight = FontWeight.Normal
                )
                return
            }
            1 -> {
                TextBodyB1Size16(
                    text = LocalAppLocalizator.current.translateStringRes(
                        id = R.string.username_email_placeholder
                    ), color = getAppColors().textAndIcons.secondary, fontWeight = FontWeight.Normal
                )
                return
            }
            2 -> {
                TextBodyB1Size16(
                    text = LocalAppLocalizator.current.translateStringRes(
                        id = R.string.enter_password
                    ), color = getAppColors().textAndIcons.secondary, fontWeight = FontWeight.Normal
                )
                return
            }
            3 -> {
                // Gives the same output as case 2; the two ids render identical text.
                TextBodyB1Size16(
                    text = LocalAppLocalizator.current.translateStringRes(
                        id = R.string.enter_password
                    ), color = getAppColors().textAndIcons.secondary, fontWeight = FontWeight.Normal
                )
                return
            }
            4 -> {
                TextBodyB1Size16(
                    text = LocalAppLocalizator.current.translateStringRes(
                        id = R.string.email_placeholder
                    ), color = getAppColors().textAndIcons.secondary, fontWeight = FontWeight.Normal
                )
                return
            }
            5 -> {
                TextBodyB1Size16(
                    text = LocalAppLocalizator.current.translateStringRes(
                        id = R.string.username_email_placeholder
                    ), color = getAppColors().textAndIcons.secondary, fontWeight = FontWeight.Normal
                )
                return
            }
            6 -> {
                TextBodyB1Size16(
                    text = LocalAppLocalizator.current.translateStringRes(
                        id = R.string.enter_password
                    ), color = getAppColors().textAndIcons.secondary, fontWeight = FontWeight.Normal
                )
                return
            }
            else -> {
                // Reached by id 7 and by any id above 6 or below 0; for example, INSTANCE7 lands
                // here and shows enter_password.
                TextBodyB1Size16(
                    text = LocalAppLocalizator.current.translateStringRes(
                        id = R.string.enter_password
                    ), color = getAppColors().textAndIcons.secondary, fontWeight = FontWeight.Normal
                )
                return
            }
        }
    }

    /**
     * Instances carry no state beyond classId, so one object per id is reused; INSTANCE has id 0
     * and each INSTANCEn has id n.
     */
    companion object {
        @JvmField val INSTANCE = MobileCreateSubscriberScreenLambda1(0)
        @JvmField val INSTANCE1 = MobileCreateSubscriberScreenLambda1(1)
        @JvmField val INSTANCE2 = MobileCreateSubscriberScreenLambda1(2)
        @JvmField val INSTANCE3 = MobileCreateSubscriberScreenLambda1(3)
        @JvmField val INSTANCE4 = MobileCreateSubscriberScreenLambda1(4)
        @JvmField val INSTANCE5 = MobileCreateSubscriberScreenLambda1(5)
        @JvmField val INSTANCE6 = MobileCreateSubscriberScreenLambda1(6)
        @JvmField val INSTANCE7 = MobileCreateSubscriberScreenLambda1(7)
    }
}
