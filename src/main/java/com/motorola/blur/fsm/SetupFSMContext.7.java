package com.motorola.blur.fsm;

import android.app.Activity;
import android.content.Intent;

import com.motorola.blur.privacy.TosActivity;
import com.motorola.setup.AttHomeActivity;
import com.motorola.setup.CreateBlurAccountActivity;
import com.motorola.setup.HomeActivity;
import java.io.Serializable;

import statemap.FSMContext;
import statemap.State;
import statemap.TransitionUndefinedException;

/**
 * Setup-wizard state machine context; the nested map classes below hold every state as a shared
 * static instance, and the owner is a SetupFSM reached through getOwner().
 */
public class SetupFSMContext extends FSMContext
    implements Serializable
{
    /**
     * Each nested map groups the states of one sub-flow. The id is unique only within its map, and
     * the name "Map.State" is what appears in debug output and in TransitionUndefinedException
     * messages.
     */
    abstract static class BackgroundSetupForQAMap {
        public static final BackgroundSetupForQAMap_CreateBackgroundBlueAccount CreateBackgroundBlueAccount =
            new BackgroundSetupForQAMap_CreateBackgroundBlueAccount("BackgroundSetupForQAMap.CreateBackgroundBlueAccount", 0);
        public static final BackgroundSetupForQAMap_QaSilent QaSilent = new BackgroundSetupForQAMap_QaSilent(
                "BackgroundSetupForQAMap.QaSilent", 1);
        public static final BackgroundSetupForQAMap_Finish Finish = new BackgroundSetupForQAMap_Finish(
                "BackgroundSetupForQAMap.Finish", 2);
        /**
         * The -1 Default instance is never made current by the code here; events a state does not
         * handle go through SetupFSMState.Default instead.
         */
        private static final BackgroundSetupForQAMap_Default Default = new BackgroundSetupForQAMap_Default(
                "BackgroundSetupForQAMap.Default", -1);
    }

    abstract static class Ready2GoMap {
        public static final Ready2GoMap_Start Start = new Ready2GoMap_Start("Ready2GoMap.Start", 0);
        public static final Ready2GoMap_GeneralPrivacy GeneralPrivacy = new Ready2GoMap_GeneralPrivacy(
                "Ready2GoMap.GeneralPrivacy", 1);
        public static final Ready2GoMap_GoogleSetup GoogleSetup = new Ready2GoMap_GoogleSetup(
                "Ready2GoMap.GoogleSetup", 2);
        public static final Ready2GoMap_Finish Finish = new Ready2GoMap_Finish("Ready2GoMap.Finish", 3);

        private static final Ready2GoMap_Default Default = new Ready2GoMap_Default("Ready2GoMap.Default", -1);
    }

    abstract static class CreateBackgroundBlurAccountMap {
        public static final CreateBackgroundBlurAccountMap_Ready Ready = new CreateBackgroundBlurAccountMap_Ready(
                "CreateBackgroundBlurAccountMap.Ready", 0);

        private static final CreateBackgroundBlurAccountMap_Default Default = new CreateBackgroundBlurAccountMap_Default(
                "CreateBackgroundBlurAccountMap.Default", -1);
    }

    abstract static class TosMap {
        public static final TosMap_Ready Ready = new TosMap_Ready("TosMap.Ready", 0);

        private static final TosMap_Default Default = new TosMap_Default("TosMap.Default", -1);
    }

    abstract static class UscMap {
        public static final UscMap_Start Start = new UscMap_Start("UscMap.Start", 0);
        public static final UscMap_SimActivation SimActivation = new UscMap_SimActivation(
                "UscMap.SimActivation", 1);
        private static final UscMap_Default Default = new UscMap_Default("UscMap.Default", -1);
    }

    abstract static class CoreTabletMap {
        public static final CoreTabletMap_Start Start = new CoreTabletMap_Start("CoreTabletMap.Start", 0);
        public static final CoreTabletMap_Finish Finish = new CoreTabletMap_Finish("CoreTabletMap.Finish", 1);
        private static final CoreTabletMap_Default Default = new CoreTabletMap_Default(
                "CoreTabletMap.Default", -1);
    }

    protected static class CoreMap_Default extends SetupFSMState {
        protected CoreMap_Default(String name, int id) {
            super(name, id);
        }
    }

    abstract static class CoreMap {
        public static final CoreMap_Start Start = new CoreMap_Start("CoreMap.Start", 0);
        public static final CoreMap_AlwaysOnVoice AlwaysOnVoice = new CoreMap_AlwaysOnVoice(
                "CoreMap.AlwaysOnVoice", 1);
        public static final CoreMap_WifiScreen WifiScreen = new CoreMap_WifiScreen(
                "CoreMap.WifiScreen", 2);
        public static final CoreMap_GeneralPrivacy GeneralPrivacy = new CoreMap_GeneralPrivacy(
                "CoreMap.GeneralPrivacy", 3);
        public static final CoreMap_UnlcokSIM UnlcokSIM = new CoreMap_UnlcokSIM(
                "CoreMap.UnlcokSIM", 4);
        public static final CoreMap_DataSelectionSIM DataSelectionSIM = new CoreMap_DataSelectionSIM(
                "CoreMap.DataSelectionSIM", 5);
        public static final CoreMap_VZWBuaLauncher VZWBuaLauncher = new CoreMap_VZWBuaLauncher(
                "CoreMap.VZWBuaLauncher", 6);
        public static final CoreMap_DpGmsLauncher DpGmsLauncher = new CoreMap_DpGmsLauncher(
                "CoreMap.DpGmsLauncher", 7);
        public static final CoreMap_CdmaActivation CdmaActivation = new CoreMap_CdmaActivation(
                "CoreMap.CdmaActivation", 8);
        public static final CoreMap_SplashScreen SplashScreen = new CoreMap_SplashScreen(
                "CoreMap.SplashScreen", 9);
        public static final CoreMap_GoogleSetup GoogleSetup = new CoreMap_GoogleSetup(
                "CoreMap.GoogleSetup", 10);
        public static final CoreMap_TermsOfService TermsOfService = new CoreMap_TermsOfService(
                "CoreMap.TermsOfService", 11);
        public static final CoreMap_SkipSetup SkipSetup = new CoreMap_SkipSetup(
                "CoreMap.SkipSetup", 12);
        public static final CoreMap_Congrats Congrats = new CoreMap_Congrats(
                "CoreMap.Congrats", 13);
        public static final CoreMap_Finish Finish = new CoreMap_Finish("CoreMap.Finish", 14);

        private static final CoreMap_Default Default = new CoreMap_Default("CoreMap.Default", -1);
    }

    /**
     * First state pushed when HomeActivity starts. It chooses which carrier or device flow runs
     * next.
     */
    private static final class SetupMap_StartHome extends SetupMap_Default {
        private SetupMap_StartHome(String name, int id) {
            super(name, id);
        }

        /**
         * The welcome layout shows only on the plain phone flow; Ready2Go and tablet flows start
         * without it.
         */
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.setShowWelcomeLayout(!ctxt.isReady2GoFlow() && !ctxt.isTabletFlow());
        }

        /**
         * Every OnNext branch calls Exit before switching state, so the welcome layout is always
         * hidden once StartHome is left.
         */
        protected void Exit(SetupFSMContext context) {
            context.getOwner().setShowWelcomeLayout(false);
        }

        /**
         * This override only logs, so any event StartHome does not handle is silently ignored
         * instead of throwing TransitionUndefinedException.
         */
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : SetupMap.StartHome");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.StartHome.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.StartHome.Default()");
            }
        }

        /**
         * The guards are checked in order and the first match wins. QA background setup beats
         * every carrier check, and tablet beats Verizon. Reordering them changes which flow a
         * device lands in.
         */
        protected void OnNext(SetupFSMContext context, Activity activity, int resultCode) {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : SetupMap.StartHome");
            }
            // Every branch follows the same order: Exit the current state, setState, then Entry
            // the new one. Entry must see the new state as current.
            if (ctxt.getBackgroundSetupForQA()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                context.setState(BackgroundSetupForQAMap.CreateBackgroundBlueAccount);
                context.getState().Entry(context);
            } else if (ctxt.isTabletFlow()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                context.setState(CoreTabletMap.Start);
                context.getState().Entry(context);
            } else if (ctxt.isVerizonFlow() && resultCode == 3) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                context.setState(CoreMap.Start);
                context.getState().Entry(context);
            } else if (ctxt.isVerizonFlow()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                context.setState(VerizonMap.Start);
                context.getState().Entry(context);
            } else if (ctxt.isUscFlow()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                context.setState(UscMap.Start);
                context.getState().Entry(context);
            } else if (ctxt.isEmaraFlatRatePlan()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                context.setState(EmaraMap.Start);
                context.getState().Entry(context);
            } else if (resultCode == 3) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                context.setState(CoreMap.SkipSetup);
                context.getState().Entry(context);
            } else {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.StartHome.OnNext(Activity activity, int resultCode)");
                }

                context.setState(CoreMap.Start);
                context.getState().Entry(context);
            }
        }
    }

    /**
     * Idle state after startup. It waits for a setup activity to start and then pushes the
     * matching sub-flow, so Ready stays underneath on the state stack.
     */
    private static final class SetupMap_Ready extends SetupMap_Default {
        private SetupMap_Ready(String name, int id) {
            super(name, id);
        }

        /**
         * This only logs, so events Ready does not handle do not throw. OnStartActivity also
         * relies on it for unknown activities.
         */
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : SetupMap.Ready");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.Ready.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.Ready.Default()");
            }
        }

        /**
         * Internal transition: Ready stays current, and neither Exit nor Entry runs.
         */
        protected void Done(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : SetupMap.Ready");
            }

            SetupFSMState endState = context.getState();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: SetupMap.Ready.Done()");
            }
            // While the action runs, the state is cleared, so a nested transition fired from
            // inside it does not run as Ready. The finally block puts Ready back even if the
            // action throws.
            context.clearState();
            try {
                ctxt.setControllerActivity(null);
            } finally {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "EXIT TRANSITION : SetupMap.Ready.Done()");
                }

                context.setState(endState);
            }
        }

        /**
         * Back and Next are consumed in Ready with no state change and no exception.
         */
        protected void OnBack(SetupFSMContext context, Activity activity) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : SetupMap.Ready");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.Ready.OnBack(Activity activity)");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.Ready.OnBack(Activity activity)");
            }
        }

        protected void OnNext(SetupFSMContext context, Activity activity) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : SetupMap.Ready");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println(
                        "ENTER TRANSITION: SetupMap.Ready.OnNext(Activity activity)");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.Ready.OnNext(Activity activity)");
            }
        }

        /**
         * Each branch saves Ready, clears the state while the controller is set, restores Ready in
         * finally, and then pushes the sub-flow's first state. Only the pushed state's Entry runs;
         * Ready's Exit does not, because Ready stays on the stack.
         */
        protected void OnStartActivity(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : SetupMap.Ready");
            }

            // Home and AttHome activities go through setControllerActivity. The Tos and
            // CreateBlurAccount branches use setControllerWithoutInitFSM instead.
            if ((activity instanceof HomeActivity)) {
                SetupFSMState endState = context.getState();
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.Ready.OnStartActivity(Activity activity)");
                }
                context.clearState();
                try {
                    ctxt.setControllerActivity(activity);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println(
                                "EXIT TRANSITION : SetupMap.Ready.OnStartActivity(Activity activity)");
                    }

                    // Ready must be current again before pushState, since the push saves whatever
                    // state is current at that moment.
                    context.setState(endState);
                    context.pushState(SetupMap.StartHome);
                    context.getState().Entry(context);
                }
            } else if ((activity instanceof TosActivity)) {
                SetupFSMState endState = context.getState();
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.Ready.OnStartActivity(Activity activity)");
                }
                context.clearState();
                try {
                    ctxt.setControllerWithoutInitFSM(activity);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println(
                                "EXIT TRANSITION : SetupMap.Ready.OnStartActivity(Activity activity)");
                    }

                    context.setState(endState);
                    context.pushState(TosMap.Ready);
                    context.getState().Entry(context);
                }
            } else if ((activity instanceof CreateBlurAccountActivity)) {
                SetupFSMState endState = context.getState();
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.Ready.OnStartActivity(Activity activity)");
                }
                context.clearState();
                try {
                    ctxt.setControllerWithoutInitFSM(activity);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println(
                                "EXIT TRANSITION : SetupMap.Ready.OnStartActivity(Activity activity)");
                    }

                    context.setState(endState);
                    context.pushState(CreateBackgroundBlurAccountMap.Ready);
                    context.getState().Entry(context);
                }
            } else if ((activity instanceof AttHomeActivity)) {
                SetupFSMState endState = context.getState();
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.Ready.OnStartActivity(Activity activity)");
                }
                context.clearState();
                try {
                    ctxt.setControllerActivity(activity);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println(
                                "EXIT TRANSITION : SetupMap.Ready.OnStartActivity(Activity activity)");
                    }

                    context.setState(endState);
                    context.pushState(Ready2GoMap.Start);
                    context.getState().Entry(context);
                }
            } else {
                super.OnStartActivity(context, activity);
            }
        }
    }

    /**
     * Initial state. Its only handled event is Start, which moves to Ready.
     */
    private static final class SetupMap_Startup extends SetupMap_Default {
        private SetupMap_Startup(String name, int id) {
            super(name, id);
        }

        protected void Start(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : SetupMap.Startup");
            }
            // Exit must run before setState while Startup is still current. Ready has no Entry
            // override, so the Entry call after the switch does nothing.
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: SetupMap.Startup.Start()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println(
                        "EXIT TRANSITION : SetupMap.Startup.Start()");
            }

            context.setState(SetupMap.Ready);
            context.getState().Entry(context);
        }
    }

    protected static class SetupMap_Default extends SetupFSMState {
        protected SetupMap_Default(String name, int id) {
            super(name, id);
        }
    }

    /**
     * Top-level map. Startup has id 0, and Ready and StartHome follow.
     */
    abstract static class SetupMap {
         public static final SetupMap_Startup Startup = new SetupMap_Startup("SetupMap.Startup", 0);

         public static final SetupMap_Ready Ready = new SetupMap_Ready("SetupMap.Ready", 1);
         public static final SetupMap_StartHome StartHome = new SetupMap_StartHome("SetupMap.StartHome", 2);

        private static final SetupMap_Default Default = new SetupMap_Default("SetupMap.Default", -1);
    }

    /**
     * Base for every state. Each event falls through to Default unless a subclass overrides it.
     * Entry and Exit do nothing by default.
     */
    public abstract static class SetupFSMState extends State {

        protected SetupFSMState(String name, int id) {
            super(name, id);
        }

        protected void Entry(SetupFSMContext context) {
        }

        protected void Exit(SetupFSMContext context) {
        }

        /**
         * The event methods below only forward to Default. A state therefore accepts an event only
         * if it overrides that event or overrides Default itself.
         */
        protected void Done(SetupFSMContext context) {
            Default(context);
        }

        protected void OK(SetupFSMContext context) {
            Default(context);
        }

        protected void OnActivityResult(SetupFSMContext context,
                                        Activity activity,
                                        int requestCode, int resultCode, Intent data) {
            Default(context);
        }

        protected void OnBack(SetupFSMContext context, Activity activity) {
            Default(context);
        }

        protected void OnFinish(SetupFSMContext context, Activity activity) {
            Default(context);
        }

        protected void OnNext(SetupFSMContext context, Activity activity) {
            Default(context);
        }

        protected void OnNext(SetupFSMContext context, Activity activity, int resultCode) {
            Default(context);
        }

        protected void OnStartActivity(SetupFSMContext context, Activity activity) {
            Default(context);
        }

        protected void Start(SetupFSMContext context) {
            Default(context);
        }

        /**
         * An event that no state handles ends here and throws. The message names the current state
         * and the transition, for example "State: CoreMap.Finish, Transition: OnBack".
         */
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("TRANSITION   : Default");
            }
            throw new TransitionUndefinedException("State: " + context.getState().getName()
                    + ", Transition: " + context.getTransition());
        }
    }
}
