// Stand-in for MoEngage in-app actions: an action kind plus the navigation and custom-payload forms the app reads.
package com.moengage.inapp.model.actions

/**
 * Kinds of in-app action. The app branches on position: 2 is navigation, 7 a custom payload;
 * the others are kinds the app ignores.
 */
enum class ActionType { KIND_0, KIND_1, NAVIGATE, KIND_3, KIND_4, KIND_5, KIND_6, CUSTOM_ACTION }

open class Action(val actionType: ActionType) {
    override fun toString(): String = "Action(actionType=$actionType)"
}

/** Opens [navigationUrl]; its text form carries navigationUrl='...'. */
class NavigationAction(val navigationUrl: String) : Action(ActionType.NAVIGATE) {
    override fun toString(): String = "NavigationAction(actionType=$actionType, navigationUrl='$navigationUrl')"
}

/** Free key/value payload; its text form lists the pairs as key=value. */
class CustomAction(val keyValuePairs: Map<String, Any?>) : Action(ActionType.CUSTOM_ACTION) {
    override fun toString(): String = "CustomAction(actionType=$actionType, keyValuePairs=$keyValuePairs)"
}
