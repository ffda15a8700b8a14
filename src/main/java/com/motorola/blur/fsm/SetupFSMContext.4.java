package com.motorola.blur.fsm;

import android.app.Activity;
import android.content.Intent;
import com.motorola.setup.SetupUtility;
import java.io.Serializable;

import statemap.FSMContext;

/**
 * Context for the setup state machine. Each map keeps its states as shared static instances, and
 * the state classes here add no fields, so per-run data lives in the context and its owner. Every
 * transition keeps the same order: log leaving, Exit the current state, log, set the new state,
 * then run its Entry.
 */
public class SetupFSMContext extends FSMContext implements Serializable {
    /**
     * Base for CoreMap states. Events a CoreMap state does not override are handled by
     * SetupFSMState.
     */
    protected static class CoreMap_Default extends SetupFSMState {
        protected CoreMap_Default(String name, int id) {
            super(name, id);
        }
    }

    private static final class CoreMap_Congrats extends CoreMap_Default {
        private CoreMap_Congrats(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            // Entry turns the chooser off. Only the request 10, non-zero result path below turns
            // it back on, so leaving for GoogleSetup keeps it off.
            ctxt.setChooserAllowed(false);
            ctxt.showCongrats(ctxt.getControllerActivity());
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreMap.Congrats");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CoreMap.Congrats.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CoreMap.Congrats.Default()");
            }
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreMap.Congrats");
            }
            // Result 0 is Activity.RESULT_CANCELED. Request 10 with that result goes to
            // GoogleSetup, and request 10 with any other result goes to Finish. Other request
            // codes go to the base handler.
            if (requestCode == 10 && resultCode == 0) {
                // Exit runs on the old state before setState, and Entry runs on the new state
                // after it, so each state sees only its own Exit and Entry.
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // GoogleSetup is entered with the chooser still disabled from Congrats.Entry.
                context.setState(CoreMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (requestCode == 10) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // The chooser is turned back on while the context has no current state. If
                // setChooserAllowed throws, the finally block still moves to Finish and runs its
                // Entry, and then the exception propagates.
                context.clearState();
                try {
                    ctxt.setChooserAllowed(true);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println("EXIT TRANSITION : CoreMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    }
                    context.setState(CoreMap.Finish);
                    context.getState().Entry(context);
                }
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    private static final class CoreMap_Finish extends CoreMap_Default {
        private CoreMap_Finish(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.onFinish(ctxt.getControllerActivity());
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreMap.Finish");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CoreMap.Finish.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CoreMap.Finish.Default()");
            }
        }

        @Override
        protected void OnFinish(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreMap.Finish");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CoreMap.Finish.OnFinish(Activity activity)");
            }
            // From here until the finally block the context has no current state, so
            // activityFinish runs between states.
            context.clearState();
            try {
                ctxt.activityFinish(activity);
            } finally {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.Finish.OnFinish(Activity activity)");
                }
                // popState sits in the finally block, so the pushed state is restored even when
                // activityFinish throws. In that case Done below is skipped, because the exception
                // leaves the method.
                context.popState();
            }
            // Done runs after the state stack has been popped, and only when activityFinish
            // returned normally.
            context.Done();
        }
    }

    private static final class CoreMap_SkipSetup extends CoreMap_Default {
        private CoreMap_SkipSetup(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSkipSetup(ctxt.getControllerActivity(), ctxt.getSkipSetupExtra());
            // The extra is cleared right after it is handed to showSkipSetup, so it applies to
            // this entry only.
            ctxt.setSkipSetupExtra(null);
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreMap.SkipSetup");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CoreMap.SkipSetup.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CoreMap.SkipSetup.Default()");
            }
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreMap.SkipSetup");
            }
            // Request 7 with result 0 returns to SetupMap.StartHome. Any other result for request
            // 7 ends in Finish, and other request codes go to the base handler.
            if (requestCode == 7 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            } else if (requestCode == 7) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(CoreMap.Finish);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    private static final class CoreMap_TermsOfService extends CoreMap_Default {
        private CoreMap_TermsOfService(String name, int id) {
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
                context.getDebugStream().println("LEAVING STATE   : CoreMap.TermsOfService");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.Default()");
            }
        }

        /**
         * OK goes straight to Congrats, with none of the request or result checks of
         * OnActivityResult.
         */
        @Override
        protected void OK(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreMap.TermsOfService");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OK()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OK()");
            }
            context.setState(CoreMap.Congrats);
            context.getState().Entry(context);
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreMap.TermsOfService");
            }
            // This branch must stay ahead of the next one. The next one makes the same request and
            // result test and would otherwise also take the Google setup case.
            if (requestCode == 3 && resultCode == 0 && ctxt.isShowGoogleSetup()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(CoreMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (requestCode == 3 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            } else if (requestCode == 11) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(CoreMap.Finish);
                context.getState().Entry(context);
            } else if ((requestCode == 3 && resultCode == 8) || resultCode == 9) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(CoreMap.SplashScreen);
                context.getState().Entry(context);
            } else if (requestCode == 3 && !ctxt.isSystemUpdateCase(activity)) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(CoreMap.Congrats);
                context.getState().Entry(context);
            } else if (requestCode == 3 && ctxt.isSystemUpdateCase(activity)) {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // Pushes rather than sets, and skips Exit, so TermsOfService stays on the state
                // stack and a later popState comes back to it. Its Exit has not run at that point.
                context.pushState(CheckUpdateMap.Ready);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    protected static class CoreTabletMap_Default extends SetupFSMState {
        protected CoreTabletMap_Default(String name, int id) {
            super(name, id);
        }
    }

    private static final class CoreTabletMap_Finish extends CoreTabletMap_Default {
        private CoreTabletMap_Finish(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            // Tablet completion is recorded before onFinish, both against the same controller
            // activity.
            ctxt.tabletSetupComplete(ctxt.getControllerActivity());
            ctxt.onFinish(ctxt.getControllerActivity());
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreTabletMap.Finish");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CoreTabletMap.Finish.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CoreTabletMap.Finish.Default()");
            }
        }

        @Override
        protected void OnFinish(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreTabletMap.Finish");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CoreTabletMap.Finish.OnFinish(Activity activity)");
            }
            context.clearState();
            try {
                ctxt.activityFinish(activity);
            } finally {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreTabletMap.Finish.OnFinish(Activity activity)");
                }
                context.popState();
            }
            // As in CoreMap.Finish, Done is reached only if activityFinish did not throw, and the
            // stack has already been popped by then.
            context.Done();
        }
    }

    private static final class CoreTabletMap_Start extends CoreTabletMap_Default {
        private CoreTabletMap_Start(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            // Entry hands straight to the owner's onNext. The OnNext handler below is this state's
            // only way out and always leads to Finish.
            ctxt.onNext(ctxt.getControllerActivity());
        }

        @Override
        protected void OnNext(SetupFSMContext context, Activity activity) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreTabletMap.Start");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CoreTabletMap.Start.OnNext(Activity activity)");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CoreTabletMap.Start.OnNext(Activity activity)");
            }
            context.setState(CoreTabletMap.Finish);
            context.getState().Entry(context);
        }
    }

    static abstract class CheckUpdateMap {
        /**
         * State ids count from 0 within each map. The Default instance gets -1, outside that
         * range.
         */
        public static final CheckUpdateMap_Ready Ready = new CheckUpdateMap_Ready("CheckUpdateMap.Ready", 0);
        private static final CheckUpdateMap_Default Default = new CheckUpdateMap_Default("CheckUpdateMap.Default", -1);
    }

    static abstract class CoreTabletMap {
        public static final CoreTabletMap_Start Start = new CoreTabletMap_Start("CoreTabletMap.Start", 0);
        public static final CoreTabletMap_Finish Finish = new CoreTabletMap_Finish("CoreTabletMap.Finish", 1);
        private static final CoreTabletMap_Default Default = new CoreTabletMap_Default("CoreTabletMap.Default", -1);
    }

    protected static class UscMap_Default extends SetupFSMState {
        protected UscMap_Default(String name, int id) {
            super(name, id);
        }
    }

    private static final class UscMap_SimActivation extends UscMap_Default {
        private UscMap_SimActivation(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSimActivation(ctxt.getControllerActivity());
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : UscMap.SimActivation");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: UscMap.SimActivation.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : UscMap.SimActivation.Default()");
            }
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : UscMap.SimActivation");
            }
            // Request 12 with result 0 returns to SetupMap.StartHome. Any other result for request
            // 12 marks 4096 as visited and restarts at CoreMap.Start.
            if (requestCode == 12 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: UscMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : UscMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            } else if (requestCode == 12) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: UscMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // setVisited runs with no current state set. If it throws, the finally block still
                // moves to CoreMap.Start and runs its Entry before the exception propagates.
                context.clearState();
                try {
                    ctxt.setVisited(4096L);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println("EXIT TRANSITION : UscMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    }
                    context.setState(CoreMap.Start);
                    context.getState().Entry(context);
                }
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    private static final class UscMap_Start extends UscMap_Default {
        private UscMap_Start(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            // Entry hands straight to the owner's onNext. OnNext below then chooses between
            // CoreMap.Start and SimActivation.
            ctxt.onNext(ctxt.getControllerActivity());
        }

        @Override
        protected void OnNext(SetupFSMContext context, Activity activity) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : UscMap.Start");
            }
            // When a CDMA OTA request is pending, SimActivation is skipped and the flow goes
            // straight to CoreMap.Start. Otherwise it goes to SimActivation.
            if (SetupUtility.isCdmaOtaRequested(activity)) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: UscMap.Start.OnNext(Activity activity)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : UscMap.Start.OnNext(Activity activity)");
                }
                context.setState(CoreMap.Start);
                context.getState().Entry(context);
                return;
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: UscMap.Start.OnNext(Activity activity)");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : UscMap.Start.OnNext(Activity activity)");
            }
            context.setState(UscMap.SimActivation);
            context.getState().Entry(context);
        }
    }

    static abstract class UscMap {
        public static final UscMap_Start Start = new UscMap_Start("UscMap.Start", 0);
        public static final UscMap_SimActivation SimActivation = new UscMap_SimActivation("UscMap.SimActivation", 1);
        private static final UscMap_Default Default = new UscMap_Default("UscMap.Default", -1);
    }

    protected static class VerizonMap_Default extends SetupFSMState {
        protected VerizonMap_Default(String name, int id) {
            super(name, id);
        }
    }

    static abstract class VerizonMap {
        /**
         * Ids run 0 to 8 in declaration order. Default alone has -1.
         */
        public static final VerizonMap_Start Start = new VerizonMap_Start("VerizonMap.Start", 0);
        public static final VerizonMap_SimActivation SimActivation = new VerizonMap_SimActivation("VerizonMap.SimActivation", 1);
        public static final VerizonMap_DeviceActivation DeviceActivation = new VerizonMap_DeviceActivation("VerizonMap.DeviceActivation", 2);
        public static final VerizonMap_BackupAssistantIntro BackupAssistantIntro = new VerizonMap_BackupAssistantIntro("VerizonMap.BackupAssistantIntro", 3);
        public static final VerizonMap_BackupAssistant BackupAssistant = new VerizonMap_BackupAssistant("VerizonMap.BackupAssistant", 4);
        public static final VerizonMap_HuxEmail HuxEmail = new VerizonMap_HuxEmail("VerizonMap.HuxEmail", 5);
        public static final VerizonMap_Congrats Congrats = new VerizonMap_Congrats("VerizonMap.Congrats", 6);
        public static final VerizonMap_SkipSetup SkipSetup = new VerizonMap_SkipSetup("VerizonMap.SkipSetup", 7);
        public static final VerizonMap_Finish Finish = new VerizonMap_Finish("VerizonMap.Finish", 8);
        private static final VerizonMap_Default Default = new VerizonMap_Default("VerizonMap.Default", -1);
    }

    static abstract class SetupMap {
        /**
         * Ids run 0 to 2 in declaration order. Default alone has -1.
         */
        public static final SetupMap_Startup Startup = new SetupMap_Startup("SetupMap.Startup", 0);
        public static final SetupMap_Ready Ready = new SetupMap_Ready("SetupMap.Ready", 1);
        public static final SetupMap_StartHome StartHome = new SetupMap_StartHome("SetupMap.StartHome", 2);
        private static final SetupMap_Default Default = new SetupMap_Default("SetupMap.Default", -1);
    }
}
