package com.motorola.blur.fsm;

import android.app.Activity;
import android.content.Intent;
import java.io.Serializable;

import statemap.FSMContext;

/**
 * Setup flow state machine. State objects are shared static singletons, so they keep no per-run
 * data: every handler reads and writes through the context and its owner.
 */
public class SetupFSMContext extends FSMContext implements Serializable {

    /**
     * Holds the states of one map. Real states are numbered from 0 and Default uses -1, so the two
     * ids never collide within a map.
     */
    abstract static class CreateBackgroundBlurAccountMap {
        private static final CreateBackgroundBlurAccountMap_Default Default = new CreateBackgroundBlurAccountMap_Default("CreateBackgroundBlurAccountMap.Default", -1);
        public static final CreateBackgroundBlurAccountMap_Ready Ready = new CreateBackgroundBlurAccountMap_Ready("CreateBackgroundBlurAccountMap.Ready", 0);
    }

    private static final class CreateBackgroundBlurAccountMap_Ready extends CreateBackgroundBlurAccountMap_Default {
        private CreateBackgroundBlurAccountMap_Ready(String name, int id) {
            super(name, id);
        }

        /**
         * Logs only. No Exit and no setState runs, so the current state stays as it was.
         */
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CreateBackgroundBlurAccountMap.Ready");
                context.getDebugStream().println("ENTER TRANSITION: CreateBackgroundBlurAccountMap.Ready.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CreateBackgroundBlurAccountMap.Ready.Default()");
            }
        }

        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CreateBackgroundBlurAccountMap.Ready");
            }
            // Exit runs while this state is still current, before the transition is logged or the
            // stack is popped.
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CreateBackgroundBlurAccountMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CreateBackgroundBlurAccountMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
            }
            // popState runs before Done, so Done is raised with the state restored from the stack
            // as current, not this one. Any request code or result ends this map.
            context.popState();
            context.Done();
        }

        protected void OnFinish(SetupFSMContext context, Activity activity) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CreateBackgroundBlurAccountMap.Ready");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CreateBackgroundBlurAccountMap.Ready.OnFinish(Activity activity)");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CreateBackgroundBlurAccountMap.Ready.OnFinish(Activity activity)");
            }
            context.popState();
            context.Done();
        }
    }

    protected static class CreateBackgroundBlurAccountMap_Default extends SetupFSMState {
        protected CreateBackgroundBlurAccountMap_Default(String name, int id) {
            super(name, id);
        }
    }

    abstract static class CheckUpdateMap {
        private static final CheckUpdateMap_Default Default = new CheckUpdateMap_Default("CheckUpdateMap.Default", -1);
        public static final CheckUpdateMap_Ready Ready = new CheckUpdateMap_Ready("CheckUpdateMap.Ready", 0);
    }

    private static final class CheckUpdateMap_Ready extends CheckUpdateMap_Default {
        private CheckUpdateMap_Ready(String name, int id) {
            super(name, id);
        }

        /**
         * Entry shows the update check. The result comes back through OnActivityResult with
         * request code 21.
         */
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showCheckUpdate(ctxt.getControllerActivity());
        }

        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CheckUpdateMap.Ready");
                context.getDebugStream().println("ENTER TRANSITION: CheckUpdateMap.Ready.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CheckUpdateMap.Ready.Default()");
            }
        }

        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CheckUpdateMap.Ready");
            }
            // Any result code for 21 leaves the map with OK. Only the request code decides the
            // transition.
            if (requestCode == 21) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CheckUpdateMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CheckUpdateMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.popState();
                context.OK();
                return;
            }
            // Any other request code goes to the inherited handler, and this state stays current.
            super.OnActivityResult(context, activity, requestCode, resultCode, data);
        }
    }

    protected static class CheckUpdateMap_Default extends SetupFSMState {
        protected CheckUpdateMap_Default(String name, int id) {
            super(name, id);
        }
    }

    private static final class EmaraMap_Finish extends EmaraMap_Default {
        private EmaraMap_Finish(String name, int id) {
            super(name, id);
        }

        /**
         * The finish step starts on entry. The later OnFinish event is what closes the activity.
         */
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.onFinish(ctxt.getControllerActivity());
        }

        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.Finish");
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.Finish.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.Finish.Default()");
            }
        }

        protected void OnFinish(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.Finish");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.Finish.OnFinish(Activity activity)");
            }
            // clearState leaves no current state while activityFinish runs. The finally block pops
            // the stack even if that call throws, so the machine is not left without a state. Done
            // is skipped in that case, because the exception propagates first.
            context.clearState();
            try {
                ctxt.activityFinish(activity);
            } finally {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.Finish.OnFinish(Activity activity)");
                }
                context.popState();
            }
            context.Done();
        }
    }

    private static final class EmaraMap_SkipSetup extends EmaraMap_Default {
        private EmaraMap_SkipSetup(String name, int id) {
            super(name, id);
        }

        /**
         * The extra is handed over once and then cleared. A later entry into SkipSetup shows the
         * screen without the earlier extra.
         */
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSkipSetup(ctxt.getControllerActivity(), ctxt.getSkipSetupExtra());
            ctxt.setSkipSetupExtra(null);
        }

        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.SkipSetup");
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.SkipSetup.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.SkipSetup.Default()");
            }
        }

        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.SkipSetup");
            }
            // Result code 0 for request 7 continues to DataSettings. Any other result for 7 goes
            // to Finish.
            if (requestCode == 7 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // setState comes after Exit and before Entry. Entry then runs with DataSettings
                // already current.
                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
                return;
            } else if (requestCode == 7) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.Finish);
                context.getState().Entry(context);
                return;
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    protected static class EmaraMap_Default extends SetupFSMState {
        protected EmaraMap_Default(String name, int id) {
            super(name, id);
        }
    }

    private static final class EmaraMap_LocationConsent extends EmaraMap_Default {
        private EmaraMap_LocationConsent(String name, int id) {
            super(name, id);
        }

        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showLocationConsent(ctxt.getControllerActivity());
        }

        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.LocationConsent");
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.LocationConsent.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.LocationConsent.Default()");
            }
        }

        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.LocationConsent");
            }
            // The order of these branches decides precedence. When the terms screen was shown
            // during setup, TermsOfService wins over the Google setup and DataSettings branches,
            // even if no Google account exists yet.
            if (requestCode == 18 && resultCode == 0 && ctxt.isTosShownDuringSetup()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.TermsOfService);
                context.getState().Entry(context);
            } else if (requestCode == 18 && resultCode == 0 && ctxt.isShowGoogleSetup() && !ctxt.isGoogleAccountCreated()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (requestCode == 18 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
            } else if (requestCode == 18) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.Finish);
                context.getState().Entry(context);
            } else {
                // Other request codes go to the inherited handler without leaving this state.
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    protected static class Ready2GoMap_Default extends SetupFSMState {
        protected Ready2GoMap_Default(String name, int id) {
            super(name, id);
        }
    }

    private static final class Ready2GoMap_Start extends Ready2GoMap_Default {
        private Ready2GoMap_Start(String name, int id) {
            super(name, id);
        }

        /**
         * Entry marks the run as the initial setup flow before it hands control to the owner's
         * onNext, so the flag is already set when the next step reads it.
         */
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.setExtraIsInitialSetupFlow(true);
            ctxt.onNext(ctxt.getControllerActivity());
        }

        protected void OnNext(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : Ready2GoMap.Start");
            }
            // The Google account count is read from the activity each time this runs. GoogleSetup
            // is chosen only with zero accounts and Ready2Go not yet visited. One or more
            // accounts, or a prior visit, goes to Finish.
            if (ctxt.numGoogleAccountPresent(activity) == 0 && !ctxt.isGmsVisitedInReady2Go(activity)) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: Ready2GoMap.Start.OnNext(Activity activity)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : Ready2GoMap.Start.OnNext(Activity activity)");
                }
                context.setState(Ready2GoMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (ctxt.numGoogleAccountPresent(activity) == 0 && !ctxt.isGmsVisitedInReady2Go(activity)) {
                super.OnNext(context, activity);
            } else {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: Ready2GoMap.Start.OnNext(Activity activity)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : Ready2GoMap.Start.OnNext(Activity activity)");
                }
                // This branch covers every case the first branch rejects, for example 1 account
                // present, or 0 accounts after a visit.
                context.setState(Ready2GoMap.Finish);
                context.getState().Entry(context);
            }
        }
    }

    abstract static class Ready2GoMap {
        private static final Ready2GoMap_Default Default = new Ready2GoMap_Default("Ready2GoMap.Default", -1);
        /**
         * Ids are 0 to 3 in flow order: Start, GeneralPrivacy, GoogleSetup, Finish. The
         * declaration order here does not matter.
         */
        public static final Ready2GoMap_Finish Finish = new Ready2GoMap_Finish("Ready2GoMap.Finish", 3);
        public static final Ready2GoMap_GeneralPrivacy GeneralPrivacy = new Ready2GoMap_GeneralPrivacy("Ready2GoMap.GeneralPrivacy", 1);
        public static final Ready2GoMap_GoogleSetup GoogleSetup = new Ready2GoMap_GoogleSetup("Ready2GoMap.GoogleSetup", 2);
        public static final Ready2GoMap_Start Start = new Ready2GoMap_Start("Ready2GoMap.Start", 0);
    }

    abstract static class TosMap {
        private static final TosMap_Default Default = new TosMap_Default("TosMap.Default", -1);
        public static final TosMap_Ready Ready = new TosMap_Ready("TosMap.Ready", 0);
    }

    private static final class TosMap_Ready extends TosMap_Default {
        private TosMap_Ready(String name, int id) {
            super(name, id);
        }

        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : TosMap.Ready");
                context.getDebugStream().println("ENTER TRANSITION: TosMap.Ready.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : TosMap.Ready.Default()");
            }
        }

        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : TosMap.Ready");
            }
            // Only request 11 ends the map, whatever the result code. Other codes go to the
            // inherited handler.
            if (requestCode == 11) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: TosMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : TosMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.popState();
                context.Done();
                return;
            }
            super.OnActivityResult(context, activity, requestCode, resultCode, data);
        }

        /**
         * Back leaves the terms map by finishing the activity with result 8, instead of returning
         * a result to the screen before.
         */
        protected void OnBack(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : TosMap.Ready");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: TosMap.Ready.OnBack(Activity activity)");
            }
            // The state is cleared during the owner calls. The finally block pops the stack even
            // if setResult or activityFinish throws.
            context.clearState();
            try {
                // setResult comes before activityFinish, so the result is set before the activity
                // finishes.
                ctxt.setResult(activity, 8);
                ctxt.activityFinish(activity);
            } finally {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : TosMap.Ready.OnBack(Activity activity)");
                }
                context.popState();
            }
            context.Done();
        }

        /**
         * Unlike OnBack, finish pops straight back with Done. It calls nothing on the owner.
         */
        protected void OnFinish(SetupFSMContext context, Activity activity) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : TosMap.Ready");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: TosMap.Ready.OnFinish(Activity activity)");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : TosMap.Ready.OnFinish(Activity activity)");
            }
            context.popState();
            context.Done();
        }
    }

    protected static class TosMap_Default extends SetupFSMState {
        protected TosMap_Default(String name, int id) {
            super(name, id);
        }
    }

}
