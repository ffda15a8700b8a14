package com.motorola.blur.fsm;

import android.app.Activity;
import android.content.Intent;
import com.motorola.setup.SetupUtility;
import java.io.Serializable;

import statemap.FSMContext;

/**
 * This is the context for the setup state machine. Each map class holds one shared instance per
 * state, identified by a name and an id. Ids count up from 0 within a map, and each map's Default
 * uses -1. Because the state objects are shared, they keep no per-run data and read everything
 * through the context passed in.
 */
public class SetupFSMContext extends FSMContext implements Serializable {

    /**
     * This map has a single Ready state. The system-update branches push Ready on top of the
     * current state, so the flow can later return to the state it interrupted.
     */
    static abstract class CheckUpdateMap {
        public static final CheckUpdateMap_Ready Ready;
        private static final CheckUpdateMap_Default Default;

        static {
            Ready = new CheckUpdateMap_Ready("CheckUpdateMap.Ready", 0);
            Default = new CheckUpdateMap_Default("CheckUpdateMap.Default", -1);
        }
    }

    /**
     * This map holds the ordered Emara setup screens. Start enters DataSettings, which leads on to
     * SplashScreen, GoogleSetup, TermsOfService, SkipSetup or LocationConsent depending on the
     * owner's flags and result codes. Finish ends the sequence.
     */
    abstract static class EmaraMap {
        public static final EmaraMap_Start Start;
        public static final EmaraMap_DataSettings DataSettings;
        public static final EmaraMap_SplashScreen SplashScreen;
        public static final EmaraMap_GoogleSetup GoogleSetup;
        public static final EmaraMap_TermsOfService TermsOfService;
        public static final EmaraMap_SkipSetup SkipSetup;
        public static final EmaraMap_LocationConsent LocationConsent;
        public static final EmaraMap_Finish Finish;
        private static final EmaraMap_Default Default;

        static {
            Start = new EmaraMap_Start("EmaraMap.Start", 0);
            DataSettings = new EmaraMap_DataSettings("EmaraMap.DataSettings", 1);
            SplashScreen = new EmaraMap_SplashScreen("EmaraMap.SplashScreen", 2);
            GoogleSetup = new EmaraMap_GoogleSetup("EmaraMap.GoogleSetup", 3);
            TermsOfService = new EmaraMap_TermsOfService("EmaraMap.TermsOfService", 4);
            SkipSetup = new EmaraMap_SkipSetup("EmaraMap.SkipSetup", 5);
            LocationConsent = new EmaraMap_LocationConsent("EmaraMap.LocationConsent", 6);
            Finish = new EmaraMap_Finish("EmaraMap.Finish", 7);
            Default = new EmaraMap_Default("EmaraMap.Default", -1);
        }
    }

    private static final class EmaraMap_DataSettings extends EmaraMap_Default {
        private EmaraMap_DataSettings(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showDataRateSettings(ctxt.getControllerActivity());
        }

        /**
         * This only logs. No Exit, setState or Entry runs, so the machine stays in DataSettings.
         */
        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.DataSettings");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.Default()");
            }
        }

        /**
         * OK skips every result-code check and always moves to LocationConsent.
         */
        @Override
        protected void OK(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.DataSettings");
            }
            // Exit runs on the state being left, before setState. Entry runs on the new state
            // afterwards.
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OK()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OK()");
            }
            context.setState(EmaraMap.LocationConsent);
            context.getState().Entry(context);
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.DataSettings");
            }
            // The guards are tested in order and the first match wins. RESULT_OK (-1) goes to the
            // first enabled screen among SplashScreen, GoogleSetup and TermsOfService. Reordering
            // these branches changes which screen follows DataSettings when several are enabled.
            if (requestCode == 16 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // A cancelled result leaves the Emara map entirely and moves to the SetupMap
                // StartHome state.
                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            } else if (requestCode == 16 && resultCode == -1 && ctxt.isShowSplashScreen()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.SplashScreen);
                context.getState().Entry(context);
            } else if (requestCode == 16 && resultCode == 1) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.SkipSetup);
                context.getState().Entry(context);
            } else if (requestCode == 16 && resultCode == -1 && ctxt.isShowGoogleSetup()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (requestCode == 16 && resultCode == -1 && ctxt.isTosShownDuringSetup()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.TermsOfService);
                context.getState().Entry(context);
            } else if (requestCode == 16 && !ctxt.isSystemUpdateCase(activity)) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.LocationConsent);
                context.getState().Entry(context);
            } else if (requestCode == 16 && ctxt.isSystemUpdateCase(activity)) {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // Exit is deliberately not called, and DataSettings stays current before the push,
                // so it becomes the state saved beneath CheckUpdateMap.Ready. Only
                // CheckUpdateMap.Ready gets Entry here.
                context.pushState(CheckUpdateMap.Ready);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * This is the base class for every Emara state. Events a state does not override are handled
     * by the inherited SetupFSMState methods.
     */
    protected static class EmaraMap_Default extends SetupFSMState {
        protected EmaraMap_Default(String name, int ordinal) {
            super(name, ordinal);
        }
    }

    private static final class EmaraMap_GoogleSetup extends EmaraMap_Default {
        private EmaraMap_GoogleSetup(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showGoogleSetup(ctxt.getControllerActivity());
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.GoogleSetup");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.GoogleSetup.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.GoogleSetup.Default()");
            }
        }

        /**
         * OK always moves to LocationConsent, without recording whether an account was created.
         */
        @Override
        protected void OK(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.GoogleSetup");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.GoogleSetup.OK()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.GoogleSetup.OK()");
            }
            context.setState(EmaraMap.LocationConsent);
            context.getState().Entry(context);
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            boolean accountCreated = true;
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.GoogleSetup");
            }
            // Cancel returns to DataSettings without recording anything about the account.
            if (requestCode == 14 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
            } else if (requestCode == 14 && ctxt.isTosShownDuringSetup()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // The state is cleared while the transition action runs, so the action executes
                // with no current state. The finally block below always sets one again.
                context.clearState();
                // Only RESULT_OK (-1) records the account as created. Cancel never reaches this
                // code, because the first branch catches it. Any other result code records false.
                if (resultCode != -1) {
                    accountCreated = false;
                }
                // The try/finally ensures that the switch to TermsOfService and its Entry run even
                // if setGoogleAccountCreated throws. Any such exception still propagates after
                // Entry, and the context is never left in the cleared state.
                try {
                    ctxt.setGoogleAccountCreated(accountCreated);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println("EXIT TRANSITION : EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    }
                    context.setState(EmaraMap.TermsOfService);
                    context.getState().Entry(context);
                }
            } else if (requestCode == 14 && !ctxt.isSystemUpdateCase(activity)) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.clearState();
                if (resultCode != -1) {
                    accountCreated = false;
                }
                try {
                    ctxt.setGoogleAccountCreated(accountCreated);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println("EXIT TRANSITION : EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    }
                    context.setState(EmaraMap.LocationConsent);
                    context.getState().Entry(context);
                }
            } else if (requestCode == 14 && ctxt.isSystemUpdateCase(activity)) {
                SetupFSMState endState = context.getState();
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.clearState();
                if (resultCode != -1) {
                    accountCreated = false;
                }
                try {
                    ctxt.setGoogleAccountCreated(accountCreated);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println("EXIT TRANSITION : EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    }
                    // clearState above left no current state, so endState (this GoogleSetup state)
                    // is put back first. That makes GoogleSetup the state pushState saves
                    // underneath CheckUpdateMap.Ready. Exit is never called on this path, so
                    // GoogleSetup is suspended rather than left.
                    context.setState(endState);
                    context.pushState(CheckUpdateMap.Ready);
                    context.getState().Entry(context);
                }
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    private static final class EmaraMap_SplashScreen extends EmaraMap_Default {
        private EmaraMap_SplashScreen(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSplashScreen(ctxt.getControllerActivity());
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.SplashScreen");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.SplashScreen.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.SplashScreen.Default()");
            }
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.SplashScreen");
            }
            // Every result for request 2 leads to GoogleSetup, whatever the result code. The
            // isShowGoogleSetup flag is not consulted here.
            if (requestCode == 2) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.SplashScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.SplashScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.GoogleSetup);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    private static final class EmaraMap_Start extends EmaraMap_Default {
        private EmaraMap_Start(String name, int id) {
            super(name, id);
        }

        /**
         * Entry does not wait for user input. It marks the flow as the initial setup flow and
         * immediately calls the owner's onNext with the controller activity.
         */
        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.setExtraIsInitialSetupFlow(true);
            ctxt.onNext(ctxt.getControllerActivity());
        }

        /**
         * Unlike the other states, whose Default only logs and keeps the current state, Start's
         * Default leaves for Finish.
         */
        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.Start");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.Start.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.Start.Default()");
            }
            context.setState(EmaraMap.Finish);
            context.getState().Entry(context);
        }

        @Override
        protected void OnNext(SetupFSMContext context, Activity activity) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.Start");
            }
            // When setup home is disabled, the whole Emara sequence is skipped and the flow goes
            // straight to Finish.
            if (SetupUtility.isSetupHomeDisabled(activity)) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.Start.OnNext(Activity activity)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.Start.OnNext(Activity activity)");
                }
                context.setState(EmaraMap.Finish);
                context.getState().Entry(context);
                return;
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.Start.OnNext(Activity activity)");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.Start.OnNext(Activity activity)");
            }
            context.setState(EmaraMap.DataSettings);
            context.getState().Entry(context);
        }
    }

    private static final class EmaraMap_TermsOfService extends EmaraMap_Default {
        private EmaraMap_TermsOfService(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showTermsOfService(ctxt.getControllerActivity());
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.TermsOfService");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.TermsOfService.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.TermsOfService.Default()");
            }
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.TermsOfService");
            }
            // This branch must stay ahead of the next one, whose result-code test is a superset of
            // this one. Result codes 0, 8 and 9 go back to GoogleSetup only while Google setup is
            // enabled and no account has been recorded as created.
            if (requestCode == 3 && ((resultCode == 0 || resultCode == 8 || resultCode == 9) && ctxt.isShowGoogleSetup() && !ctxt.isGoogleAccountCreated())) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (requestCode == 3 && (resultCode == 0 || resultCode == 8 || resultCode == 9)) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
            } else if (requestCode == 11) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.Finish);
                context.getState().Entry(context);
            } else if (requestCode == 3) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.LocationConsent);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * This map holds the Startup, Ready and StartHome states. DataSettings reaches StartHome when
     * its screen is cancelled.
     */
    static abstract class SetupMap {
        public static final SetupMap_Startup Startup;
        public static final SetupMap_Ready Ready;
        public static final SetupMap_StartHome StartHome;
        private static final SetupMap_Default Default;

        static {
            Startup = new SetupMap_Startup("SetupMap.Startup", 0);
            Ready = new SetupMap_Ready("SetupMap.Ready", 1);
            StartHome = new SetupMap_StartHome("SetupMap.StartHome", 2);
            Default = new SetupMap_Default("SetupMap.Default", -1);
        }
    }
}
