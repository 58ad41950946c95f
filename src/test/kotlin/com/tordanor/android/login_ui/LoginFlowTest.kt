/*
 * Drives login through StbLoginViewModel, MobileLoginViewModel and LoginUseCase over a real
 * LoginRepositoryImpl whose gateways are reflection proxies built by fake. The API proxy counts
 * calls and forwards them to an ApiGetImpl at BackendStandIn.baseUrl, unless the method is listed
 * in failing. The preferences proxy keeps values in the stored map. setUp collects every
 * MasterBrain action into brainActions and installs an AppConfig whose SystemProvider answers from
 * systemValues. It leaves the stb view model on its provider step, and the tests then call
 * loginProcess or onAction and poll with await. Several tests compose the login screens in a
 * Robolectric activity and work them through the semantics tree with type, click and submit,
 * idling the main looper after each step.
 */
package com.tordanor.android.login_ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginScreenContent
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.login_ui.presentation.stb.compose.LoginActionStb
import com.tordanor.android.login_ui.presentation.stb.compose.StbLoginScreen
import java.time.Duration
import org.robolectric.Robolectric
import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.entity.LoginSendToRepositoryDTO
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.login_core.LoginUseCase
import com.tordanor.android.login_core.TrueIdLogin
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel
import com.tordanor.android.login_ui.presenter.di.LoginPresenterImpl
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.login.data_source.LoginNetDataSource
import com.tordanor.android.repository.login.data_source.LoginSharedPrefDataSource
import com.tordanor.android.repository.login.repository.LoginRepositoryImpl
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginCredentialUSPSW
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import androidx.compose.runtime.mutableStateOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The login jobs through the stb and mobile login view models and the use case, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    /**
     * Incremented by the API proxy on every call except getCurrentServer ones; tests compare it
     * before and after a step, or against 0, to show no request went out.
     */
    private val requests = AtomicInteger()
    /**
     * Backing map of the preferences proxy, keyed by the accessor name with its prefix stripped,
     * so savePid and getPid both use "Pid".
     */
    private val stored = HashMap<String, Any?>()
    /**
     * ApiGet method names that throw "<name>: server down" in the proxy instead of reaching the
     * backend; empty unless a test fills it.
     */
    private val failing = mutableSetOf<String>()
    /**
     * Written by the collector on Dispatchers.Default while the test thread reads it, hence a
     * concurrent list.
     */
    private val brainActions = CopyOnWriteArrayList<BrainAction>()
    /**
     * The SupervisorJob keeps one failed child from cancelling the scope; tearDown cancels the
     * whole scope, stopping the action collector.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var useCase: LoginUseCase
    private lateinit var vm: StbLoginViewModel

    private val brain = MasterBrain()
    /**
     * Answers of the SystemProvider proxy, keyed by method name. Tests add keys such as
     * isTrueVision before building a view model. A name that is absent yields null, and fake then
     * substitutes the default for the return type.
     */
    private val systemValues = mutableMapOf<String, Any?>(
        "getApplicationID" to APP_ID, "getSerial" to "dev-1", "getDeviceModel" to "robolectric", "getAppVersion" to "1.0",
        "getAvailableLanguages" to listOf("en", "de"),
    )

    @Before
    fun setUp() {
        // UNDISPATCHED runs the collector on this thread until it first suspends inside collect,
        // so collection has begun before the use case and view model are built.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { brain.actionFlow.collect { brainActions.add(it) } }
        val system = fake(SystemProvider::class.java) { name, _ -> systemValues[name] }
        // AppConfigProvider is global, so each test's setUp replaces the config the previous test
        // left behind.
        AppConfigProvider.setup(AppConfig(system))
        val real = ApiGetImpl(BackendStandIn.baseUrl)
        // Counts every server operation the login makes.
        val api = fake(ApiGet::class.java) { name, args ->
            if (!name.startsWith("getCurrentServer")) requests.incrementAndGet()
            // The failing check comes before forwarding, so a failing step never reaches the
            // backend, though it is still counted in requests.
            if (name in failing) error("$name: server down")
            try {
                // The method is matched by name and parameter count only, and the first such
                // overload of ApiGet is used.
                ApiGet::class.java.methods.first { it.name == name && it.parameterCount == args.size }.invoke(real, *args)
            } catch (e: InvocationTargetException) {
                // Reflection wraps the backend's exception, so it is unwrapped and the login code
                // sees the original one.
                throw e.targetException
            }
        }
        // The shared preferences as a map: saveX/setX/updateX store X, getX/getStoredX read it, clearX drops it.
        val prefs = fake(SharedPreferencesGet::class.java) { name, args ->
            val key = name.removePrefix("getStored").removePrefix("get").removePrefix("save").removePrefix("set").removePrefix("update").removePrefix("clear")
            when {
                // Removing returns null, so fake falls back to the default for the method's return
                // type.
                name.startsWith("clear") -> stored.remove(key).let { null }
                name.startsWith("get") -> stored[key]
                // Only one-argument calls that are not get or clear store; anything else returns
                // null and gets the default.
                args.size == 1 -> stored.put(key, args[0]).let { null }
                else -> null
            }
        }
        // The repository's data sources are assigned after construction, so both are in place
        // before the use case is built on it.
        val repository = LoginRepositoryImpl().apply {
            netDataSource = LoginNetDataSource(api)
            loginSharedPrefDataSource = LoginSharedPrefDataSource(prefs)
        }
        useCase = LoginUseCase(repository, system, system, null, null, brain, null, TrueIdLogin())
        vm = StbLoginViewModel(LoginPresenterImpl(useCase))
        vm.onCreateLogic()
        // Every test starts from the stb view model waiting for a provider id.
        await("provider id step") { vm.loginState.value == LoginDomainState.PROVIDER }
    }

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun goodLoginReachesLoggedInStateAndStoresSession() {
        vm.loginProcess(context, pid = "demo-isp")
        await("sign-in form") { vm.loginState.value is LoginDomainState.CredentialUsPsw }
        // The provider id is written to preferences as soon as the provider step succeeds, before
        // any credentials are sent.
        assertEquals("demo-isp", stored["Pid"])

        vm.loginProcess(context, username = "demo", password = "demo1234")
        // LoginDoneAction on the brain marks the end of the whole sign-in chain, so the later
        // assertions read its final results.
        await("login done") { BrainAction.LoginDoneAction in brainActions }
        assertTrue(AppConfigProvider.config.isSessionValid())
        val session = stored["LoginData"] as LoginSendToRepositoryDTO
        assertEquals("demo-isp", session.providerId)
        assertNotNull(session.subscriberId)
        assertEquals("1234", session.subscriberPin)
        // The account and version that the settings pages show.
        assertEquals("demo", session.subscriberName)
        assertEquals("1.0", session.version)
        // Terms accepted, subscription data loaded, the profile activated.
        assertNotNull(stored["SubscriptionData"])
        assertNotNull(stored["DefaultProfileId"])
        assertEquals("demo", (stored["UserAccountInfo"] as UserAccountInfo).username)
        assertTrue(useCase.profiles!!.isNotEmpty())
        // What the analytics events read: the account and its subscription.
        assertEquals("demo", AppConfigProvider.config.userAccountInfo?.username)
        assertEquals("Basic", AppConfigProvider.config.subscriptionName)

        // A profile created on the login screen is created on the server and activated.
        brainActions.clear()
        vm.onActionStb(LoginActionStb.CreateProfile("Den"))
        await("new profile active") { BrainAction.LoginDoneAction in brainActions }
        assertEquals("Den", stored["DefaultProfileName"])
        assertTrue(useCase.profiles!!.any { it.name == "Den" })
    }

    @Test
    fun mobileGoodLoginReachesLoggedInState() {
        val mobile = MobileLoginViewModel(useCase)
        mobile.onCreateLogic()
        await("provider id step") { mobile.loginState.value == LoginDomainState.PROVIDER }
        mobile.loginProcess(context, pid = "demo-isp")
        await("sign-in form") { mobile.loginState.value is LoginDomainState.CredentialUsPsw }
        mobile.loginProcess(context, username = "second", password = "second5678")
        await("login done") { BrainAction.LoginDoneAction in brainActions }
        assertTrue(AppConfigProvider.config.isSessionValid())
        // The phone's login screen stays made: an expired session brings it back on its form, not on the request's spinner.
        await("the form again") { mobile.loginState.value is LoginDomainState.CredentialUsPsw }
        // The mobile sign-in, with another account, still ends with a default profile stored, here
        // named Home.
        assertEquals("Home", stored["DefaultProfileName"])
    }

    @Test
    fun mobilePasswordFormSubmitsOnceBothFieldsAreFilled() {
        val mobile = MobileLoginViewModel(useCase)
        mobile.onCreateLogic()
        mobile.loginProcess(context, pid = "demo-isp")
        await("sign-in form") { mobile.loginState.value is LoginDomainState.CredentialUsPsw }
        // The form is composed only after the view model has reached its credential state, so it
        // opens on the username and password fields.
        val (activity, root) = mobileForm(mobile)
        type(root, "Username / email", "demo")
        // With only the username filled, Submit carries the Disabled semantics property.
        assertTrue(submit(root).config.contains(SemanticsProperties.Disabled))
        type(root, "Password", "demo1234")
        assertTrue(!submit(root).config.contains(SemanticsProperties.Disabled))
        // The password's clear button empties the password, not the username.
        fun field(label: String) = root.semanticsOwner.unmergedRootSemanticsNode.all()
            .first { it.config.getOrNull(SemanticsActions.SetText) != null && it.all().any { n -> n.text() == label } }
        // Inside the password field, the clear button is the clickable node without SetText, which
        // leaves out the text field itself.
        field("Password").all().first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsActions.SetText) == null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("demo", ""), listOf("Username / email", "Password").map { field(it).config[SemanticsProperties.EditableText].text })
        // A refused sign-in comes back to the form with the username still typed.
        type(root, "Password", "wrong")
        submit(root).config[SemanticsActions.OnClick].action!!.invoke()
        // A hand-rolled loop is used because each round must advance the looper by 100 ms for the
        // error to recompose. It ends only when the refusal text is shown and Submit is enabled
        // again, and fails after 10 seconds with the texts on screen.
        val deadline = System.currentTimeMillis() + 10_000
        while ("wrong username or password" !in texts(root) || submit(root).config.contains(SemanticsProperties.Disabled)) {
            check(System.currentTimeMillis() < deadline) { "no refusal: ${texts(root)}" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals("demo", field("Username / email").config[SemanticsProperties.EditableText].text)
        type(root, "Password", "demo1234")
        submit(root).config[SemanticsActions.OnClick].action!!.invoke()
        // The request's spinner animates without end under the test looper: the screen goes before the wait.
        activity.setContentView(View(activity))
        await("login done") { BrainAction.LoginDoneAction in brainActions }
    }

    /** Fields edited while the retry block counts down (a tap on its toast hides it) can be submitted once the block is over. */
    @Test
    fun mobileFormEditedDuringTheRetryBlockSubmitsAfterIt() {
        // The form starts under an error block with the refusal message, code 401 and a block time
        // of 1_500L.
        val blocked = LoginDomainState.CredentialUsPsw(loginStateErrorBlock = LoginStateErrorBlock("wrong username or password", 401, 1_500L))
        // Compose state, so replacing the value when the block ends recomposes the form without
        // it.
        val state = mutableStateOf<LoginDomainState.CredentialUsPsw>(blocked)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) {
                // The block over, the use case gives the form back without it.
                MobileLoginCredentialUSPSW(state.value, { state.value = LoginDomainState.CredentialUsPsw() }, {}, { _, _, _ -> }, this::noAction)
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val root = composeRoot(activity.window.decorView)!!
        // The texts on screen are the failure message, so a missing countdown shows what was there
        // instead.
        assertTrue(texts(root).toString(), texts(root).any { it.startsWith("Try again in") })
        click(root, "wrong username or password")
        type(root, "Username / email", "demo")
        type(root, "Password", "demo1234")
        // Filled fields alone do not enable Submit while the block lasts.
        assertTrue(submit(root).config.contains(SemanticsProperties.Disabled))
        await("submit again") {
            // Each poll moves the looper 500 ms on, so the countdown can run out while the test
            // thread waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            !submit(root).config.contains(SemanticsProperties.Disabled)
        }
    }

    /**
     * Passed by reference as the form's last callback, which this test never needs to observe.
     */
    private fun noAction() = Unit

    /**
     * The activity is returned with the root so a test can replace its content later.
     */
    private fun mobileForm(mobile: MobileLoginViewModel): Pair<ComponentActivity, ViewRootForTest> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) { MobileLoginScreenContent(mobile) { } }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return activity to composeRoot(activity.window.decorView)!!
    }

    /**
     * The first clickable node, in pre-order, whose subtree holds the text Submit; an enclosing
     * clickable node would be matched before the button.
     */
    private fun submit(root: ViewRootForTest) = root.semanticsOwner.unmergedRootSemanticsNode.all()
        .first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.all().any { n -> n.text() == "Submit" } }

    private fun type(root: ViewRootForTest, label: String, value: String) {
        root.semanticsOwner.unmergedRootSemanticsNode.all()
            .first { it.config.getOrNull(SemanticsActions.SetText) != null && it.all().any { n -> n.text() == label } }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        // Idling lets the typed text recompose before the next lookup or assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun externalSignInWithoutThePartnerServiceShowsWhy() {
        // Set before the view model is built, so it starts on the sign-in choice (BEGIN) rather
        // than on the provider step.
        systemValues["isTrueVision"] = true
        val mobile = MobileLoginViewModel(useCase)
        mobile.onCreateLogic()
        await("sign-in choice") { mobile.loginState.value == LoginDomainState.BEGIN }
        mobile.onAction(LoginAction.InitTrueVisionLoginAction)
        await("error to the main frame") { brainActions.any { it is BrainAction.ErrorAction } }
        await("back to the choice") { mobile.loginState.value == LoginDomainState.BEGIN }
        // The external sign-in fails without any API call, since the count is still 0.
        assertEquals(0, requests.get())
        // The password form stays reachable from the choice after that failure.
        mobile.onAction(LoginAction.SelectCredentialsTypeStateAction)
        await("password form") { mobile.loginState.value is LoginDomainState.CredentialUsPsw }
    }

    /** The phone's partner sign-in choice (with its gradient background drawn) leads to the password form. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mobileExternalSignInChoiceScreenLeadsToThePasswordForm() {
        systemValues["isTrueVision"] = true
        val mobile = MobileLoginViewModel(useCase)
        mobile.onCreateLogic()
        await("sign-in choice") { mobile.loginState.value == LoginDomainState.BEGIN }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) { MobileLoginScreenContent(mobile) { } }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val root = composeRoot(activity.window.decorView)!!
        assertTrue(texts(root).toString(), "Guest room sign in" in texts(root))
        val view = activity.window.decorView
        // Bitmap.createBitmap rejects a zero width or height, so each side is raised to at least 1
        // in case the view has no size yet.
        view.draw(Canvas(Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        click(root, "Sign in with username and password")
        await("password form") { mobile.loginState.value is LoginDomainState.CredentialUsPsw }
    }

    @Test
    fun badPasswordShowsTheErrorAndRepeatedFailuresBlockRetries() {
        vm.loginProcess(context, pid = "demo-isp")
        await("sign-in form") { vm.loginState.value is LoginDomainState.CredentialUsPsw }
        var lastBlockTime: Long? = null
        // Exactly MAX_ATTEMPTS wrong passwords, each different, so the last one is the attempt
        // that sets the block.
        repeat(LoginUseCase.MAX_ATTEMPTS) { attempt ->
            val before = requests.get()
            val shown = vm.loginState.value
            vm.loginProcess(context, username = "demo", password = "wrong$attempt")
            // A new form state (not the one shown before) after the request went out.
            await("error shown") { requests.get() > before && vm.loginState.value !== shown && formError() != null }
            assertEquals("wrong username or password", formError()!!.message)
            // Only the last attempt's block time is kept, and it must be positive once the
            // attempts are used up.
            lastBlockTime = formError()!!.spamBlockTime
        }
        assertTrue(lastBlockTime!! > 0)
        assertNull(AppConfigProvider.config.authData.sessionToken)

        // Inside the block time the form refuses without asking the server.
        val before = requests.get()
        vm.loginProcess(context, username = "demo", password = "demo1234")
        // A blocked submit leaves the form without an error message, and the request count below
        // shows nothing went out.
        await("blocked") { formError()?.message == null }
        assertEquals(before, requests.get())
    }

    /** A step after the sign-in that fails (terms, profiles, account) shows its error on the form, and the login goes no further. */
    @Test
    fun aFailedStepAfterTheSignInShowsItsErrorAndStops() {
        vm.loginProcess(context, pid = "demo-isp")
        await("sign-in form") { vm.loginState.value is LoginDomainState.CredentialUsPsw }
        // Each round lets exactly one step fail; failing is cleared first, so earlier steps pass
        // again.
        for (step in listOf("acceptToA", "getProfiles", "getUserAccountInfo")) {
            failing.clear()
            failing.add(step)
            val shown = vm.loginState.value
            vm.loginProcess(context, username = "demo", password = "demo1234")
            // The form shows the proxy's own exception message, so the failure text travels
            // unchanged from the gateway to the form.
            await("$step error") { vm.loginState.value !== shown && formError()?.message == "$step: server down" }
        }
        // No round got past its failing step, so no LoginDoneAction was ever sent.
        assertFalse(BrainAction.LoginDoneAction in brainActions)
    }

    @Test
    fun linkCodeLoginChecksTheCodeOnTheServer() {
        vm.loginProcess(context, pid = "demo-isp")
        await("sign-in form") { vm.loginState.value is LoginDomainState.CredentialUsPsw }
        // The same action switches the stb form from username and password to the link-code form.
        vm.onAction(LoginAction.SelectCredentialsTypeStateAction)
        await("link code form") { vm.loginState.value is LoginDomainState.CredentialLink }
        vm.loginProcess(context, linkCode = "000000")
        await("refused") { (vm.loginState.value as? LoginDomainState.CredentialLink)?.loginStateErrorBlock?.message == "wrong link code" }
        // A refused code leaves no session token.
        assertNull(AppConfigProvider.config.authData.sessionToken)

        vm.loginProcess(context, linkCode = "482913")
        await("login done") { BrainAction.LoginDoneAction in brainActions }
        assertEquals("demo", (stored["UserAccountInfo"] as UserAccountInfo).username)
    }

    @Test
    fun blackListedPidIsRefusedBeforeAnyRequest() {
        // The provider id starts with a space; the refusal names the provider id without it.
        vm.loginProcess(context, pid = " Blocked-ISP")
        await("error to the main frame") { brainActions.any { it is BrainAction.ErrorAction } }
        // single() also checks that exactly one ErrorAction was sent.
        val error = brainActions.filterIsInstance<BrainAction.ErrorAction>().single().errorModel.requestStatus as RequestStatus.ERROR
        assertTrue(error.message!!.contains("Blocked-ISP"))
        assertEquals(LoginDomainState.PROVIDER, vm.loginState.value)
        // The refused id is never saved, and the count below shows no request was made.
        assertNull(stored["Pid"])
        assertEquals(0, requests.get())
    }

    @Test
    fun emptyFieldsAreCaughtByTheFormCheck() {
        vm.loginProcess(context, pid = "")
        // An empty provider id is reported to the main frame, not on a form.
        await("empty provider id") { brainActions.any { it is BrainAction.ErrorAction } }
        assertEquals(0, requests.get())
        vm.loginProcess(context, pid = "demo-isp")
        await("sign-in form") { vm.loginState.value is LoginDomainState.CredentialUsPsw }
        // The provider step asked for the provider's features; from here the form check sends nothing.
        requests.set(0)
        vm.loginProcess(context, username = "", password = "x")
        await("empty username") { formError()?.message == "Enter your username" }
        // A password of a single space is treated as empty.
        vm.loginProcess(context, username = "demo", password = " ")
        await("empty password") { formError()?.message == "Enter your password" }
        assertEquals(0, requests.get())
    }

    @Test
    fun languagePickedOnTheStbLoginScreen() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) {
                // The screen composable is called with the composer and a changed-flags value of 0
                // passed explicitly.
                StbLoginScreen(vm, { }, currentComposer, 0)
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val root = composeRoot(activity.window.decorView)!!
        assertTrue(texts(root).contains("Provider ID"))
        // Opens the language picker; the next click picks Deutsch, the German entry from the
        // provider's available languages.
        click(root, "Language")
        click(root, "Deutsch")
        await("language change") { BrainAction.LocaleChangeAction("de") in brainActions }
        assertEquals("de", AppConfigProvider.config.selectedLanguageLocale.language)
        // The chosen language is also persisted in preferences under AppLanguage.
        assertEquals("de", stored["AppLanguage"])
    }

    /**
     * Depth-first over the view tree; returns the first ViewRootForTest found, which is the
     * Compose host view, or null if there is none.
     */
    private fun composeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * Pre-order list of a node and all its descendants, so a parent always comes before its
     * children.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    /**
     * Joins a node's Text entries with the default ", " separator; null when the node has no text.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    private fun texts(root: ViewRootForTest) = root.semanticsOwner.unmergedRootSemanticsNode.all().mapNotNull { it.text() }

    /** Clicks the innermost clickable node holding text. */
    private fun click(root: ViewRootForTest, text: String) {
        // Every clickable ancestor of the text also matches, so the node with the smallest subtree
        // is taken, which is the innermost one. With no match, the error lists the texts on
        // screen.
        val node = root.semanticsOwner.unmergedRootSemanticsNode.all()
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.all().any { n -> n.text() == text } }
            .minByOrNull { it.all().size } ?: error("no clickable '$text' in ${texts(root)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /**
     * Reads the stb view model only; null when its state is not the username and password form, or
     * when that form has no error.
     */
    private fun formError() = (vm.loginState.value as? LoginDomainState.CredentialUsPsw)?.loginStateErrorBlock

    /**
     * Each round idles the main looper so posted work runs, then checks the condition. It sleeps
     * 20 ms so background coroutines can progress. After 10 seconds it fails with the stb view
     * model's current state.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; state ${vm.loginState.value}" }
            Thread.sleep(20)
        }
    }

    /**
     * Builds a java.lang.reflect.Proxy for an interface. equals, hashCode and toString are
     * answered by identity and by name, so the proxy behaves as an ordinary object. Every other
     * method goes to answer. A null answer becomes a default from the return type, because a proxy
     * that returns null for a primitive throws a NullPointerException. For example, an unanswered
     * Boolean method gives false and a List method gives an empty list.
     */
    private fun <T> fake(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                "toString" -> type.simpleName
                else -> answer(method.name, args ?: emptyArray()) ?: when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Float.TYPE -> 0f
                    String::class.java -> ""
                    List::class.java -> emptyList<Any>()
                    else -> null
                }
            }
        })

    companion object {
        // What the SystemProvider proxy returns for getApplicationID.
        const val APP_ID = "com.freeworldnora.android"
    }
}
