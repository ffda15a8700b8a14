/*
 * Drives the setup wizard as a state machine: the owning SetupFSM feeds activity events into this
 * context, and the current state object picks the next state from the request code, the result
 * code and the owner's flags. The new state's Entry then asks the owner to open the next screen.
 * SetupMap.Ready sits at the bottom of the state stack: OnStartActivity pushes the first state of
 * a flow above it, and the closing handlers of a flow pop back to it and fire Done.
 * CheckUpdateMap.Ready is pushed above a flow state instead of replacing it; after its screen
 * returns it pops and fires OK, and the state that pushed it answers OK by moving on. Events a
 * state does not handle fall to Default, which throws in the base class but in many states is
 * overridden to log only, so there those events are ignored.
 */
package com.motorola.blur.fsm;

import android.app.Activity;
import android.content.Intent;

import com.motorola.blur.privacy.TosActivity;
import com.motorola.setup.AttHomeActivity;
import com.motorola.setup.CreateBlurAccountActivity;
import com.motorola.setup.HomeActivity;
import com.motorola.setup.SetupUtility;
import java.io.Serializable;

import statemap.FSMContext;
import statemap.State;
import statemap.StateUndefinedException;
import statemap.TransitionUndefinedException;

/**
 * Context for the setup-wizard state machine. It holds the current state and a stack of pushed
 * states, and routes each event to whatever state is current. The nested map classes below hold
 * every state as a shared static instance, identified by a name and an id: ids count up from 0
 * within a map, and each map's Default uses -1. Because one state object serves every context,
 * the states keep no per-run data and read and write everything through the context and its
 * owner.
 * <p>
 * Transitions always run in this order: log leaving, Exit the current state, log, set the new
 * state, then run its Entry. Entry is what opens each state's screen, so setting a state without
 * calling Entry leaves nothing shown.
 * <p>
 * Forward order is BackupAssistantIntro, BackupAssistant, HuxEmail, Congrats, Finish. A result
 * other than 0 on a screen's own request code moves forward one screen. A result of 0
 * (Activity.RESULT_CANCELED) moves back.
 */
public class SetupFSMContext extends FSMContext
    implements Serializable
{
    /**
     * The owner is transient like the rest of the context: SetupFSM serializes the state stack
     * itself and hands the rebuilt context its owner again through setOwner.
     */
    private transient SetupFSM _owner;

    /**
     * Every state, map by map in id order. SetupFSM stores a state as its index in this array,
     * so reordering or removing entries breaks serialized flows.
     */
    private static final SetupFSMState[] _States = {
        SetupMap.Startup, SetupMap.Ready, SetupMap.StartHome,
        CheckUpdateMap.Ready,
        CoreMap.Start, CoreMap.AlwaysOnVoice, CoreMap.WifiScreen, CoreMap.GeneralPrivacy,
        CoreMap.UnlcokSIM, CoreMap.DataSelectionSIM, CoreMap.VZWBuaLauncher, CoreMap.DpGmsLauncher,
        CoreMap.CdmaActivation, CoreMap.SplashScreen, CoreMap.GoogleSetup, CoreMap.TermsOfService,
        CoreMap.SkipSetup, CoreMap.Congrats, CoreMap.Finish,
        CoreTabletMap.Start, CoreTabletMap.Finish,
        VerizonMap.Start, VerizonMap.SimActivation, VerizonMap.DeviceActivation,
        VerizonMap.BackupAssistantIntro, VerizonMap.BackupAssistant, VerizonMap.HuxEmail,
        VerizonMap.Congrats, VerizonMap.SkipSetup, VerizonMap.Finish,
        UscMap.Start, UscMap.SimActivation,
        EmaraMap.Start, EmaraMap.DataSettings, EmaraMap.SplashScreen, EmaraMap.GoogleSetup,
        EmaraMap.TermsOfService, EmaraMap.SkipSetup, EmaraMap.LocationConsent, EmaraMap.Finish,
        Ready2GoMap.Start, Ready2GoMap.GeneralPrivacy, Ready2GoMap.GoogleSetup, Ready2GoMap.Finish,
        TosMap.Ready,
        CreateBackgroundBlurAccountMap.Ready,
        BackgroundSetupForQAMap.CreateBackgroundBlueAccount, BackgroundSetupForQAMap.QaSilent,
        BackgroundSetupForQAMap.Finish
    };

    /**
     * The machine starts in SetupMap.Startup, the only state that handles Start.
     */
    public SetupFSMContext(SetupFSM owner) {
        super(SetupMap.Startup);
        _owner = owner;
    }

    /**
     * Runs Entry of whichever state is current. On a freshly built context that is
     * SetupMap.Startup, which keeps the empty base Entry, so nothing is shown yet. The machine
     * only moves once Start takes it to SetupMap.Ready, whose Entry is also the base no-op; the
     * first screen appears only after OnStartActivity pushes a flow.
     */
    public void enterStartState() {
        getState().Entry(this);
    }

    public SetupFSM getOwner() {
        return _owner;
    }

    public void setOwner(SetupFSM owner) {
        // States reach the owner through getOwner in Entry and in their handlers. While it is
        // null, any Entry or handler that calls an owner method throws NullPointerException, so a
        // rebuilt context needs its owner back before the first event is routed to it.
        _owner = owner;
    }

    /**
     * Throws StateUndefinedException while a transition has cleared the state.
     */
    public SetupFSMState getState() throws StateUndefinedException {
        // Several handlers call clearState before running an owner action and set a state only
        // afterwards, for example the Congrats, DeviceActivation and SetupMap.Ready handlers. An
        // event routed through this context during that action arrives here and throws instead of
        // reaching a state, so owner actions cannot re-enter the machine mid-transition.
        if (mState == null) {
            throw new StateUndefinedException();
        }
        return (SetupFSMState) mState;
    }

    /**
     * Plain array lookup: an index past the last state throws ArrayIndexOutOfBoundsException,
     * which is how SetupFSM finds the end of the list.
     */
    public SetupFSMState valueOf(int stateId) throws ArrayIndexOutOfBoundsException {
        // The index is the position in _States, not the state's own id. valueOf(0) is
        // SetupMap.Startup, and valueOf(4) is CoreMap.Start even though its id is 0. valueOf(48)
        // is BackgroundSetupForQAMap.Finish, the last entry. A negative index throws the same
        // exception as 49 or more.
        return _States[stateId];
    }

    /**
     * statemap 7.6.0 makes the top of the stack current but leaves it on the stack, so a flow
     * that pushed twice never got back below the first push, and SetupFSM's pop-until-empty
     * loops never ended. The popped state is taken off here.
     */
    @Override
    public void popState() {
        super.popState();
        mStateStack.remove(0);
    }

    /**
     * Each event names its transition while the current state handles it, so an unhandled event
     * reports which transition was undefined.
     */
    public void Start() {
        // Only SetupMap.Startup overrides Start. Sent in any other state, Start reaches that
        // state's Default, which throws where the base Default is kept and is logged and dropped
        // where Default only logs.
        mTransition = "Start";
        getState().Start(this);
        mTransition = "";
    }

    public void OnNext(Activity activity) {
        mTransition = "OnNext";
        // The one-argument OnNext is handled by the Start states of CoreMap, EmaraMap, VerizonMap,
        // UscMap, CoreTabletMap and Ready2GoMap, whose Entry calls the owner's onNext; the branch
        // that picks each flow's first screen lives in their OnNext. SetupMap.Ready accepts it and
        // does nothing.
        getState().OnNext(this, activity);
        mTransition = "";
    }

    public void OnNext(Activity activity, int resultCode) {
        mTransition = "OnNext";
        // Only SetupMap.StartHome overrides this overload, reading resultCode to choose which map
        // to enter. Every other state sends it to Default.
        getState().OnNext(this, activity, resultCode);
        mTransition = "";
    }

    public void OnBack(Activity activity) {
        mTransition = "OnBack";
        // OnBack is handled by TosMap.Ready, which finishes the activity with RESULT_BACK_KEY and
        // pops, and by SetupMap.Ready, which only logs. In other states it goes to Default.
        getState().OnBack(this, activity);
        mTransition = "";
    }

    public void OnStartActivity(Activity activity) {
        mTransition = "OnStartActivity";
        // Only SetupMap.Ready overrides OnStartActivity. An activity start reported while a flow
        // state is current is therefore left to that state's Default, which logs it or throws,
        // depending on the state.
        getState().OnStartActivity(this, activity);
        mTransition = "";
    }

    public void OnFinish(Activity activity) {
        mTransition = "OnFinish";
        // OnFinish is answered by the Finish states and by the two single-state maps pushed for
        // TosActivity and CreateBlurAccountActivity. Each of those handlers ends by popping the
        // stack and firing Done.
        getState().OnFinish(this, activity);
        mTransition = "";
    }

    public void OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mTransition = "OnActivityResult";
        // Screens report back through this event. Each state compares requestCode with the code of
        // the screen its Entry opened, so a result for any other request falls through to super
        // and on to the state's Default.
        getState().OnActivityResult(this, activity, requestCode, resultCode, data);
        mTransition = "";
    }

    public void Done() {
        mTransition = "Done";
        // Done is fired from inside other handlers right after popState, so it lands on the state
        // the pop uncovered. When SetupMap.Ready is beneath, as OnStartActivity leaves it,
        // Ready.Done keeps Ready current and sets the owner's controller activity to null.
        getState().Done(this);
        mTransition = "";
    }

    public void OK() {
        mTransition = "OK";
        // OK is fired by CheckUpdateMap.Ready once it pops, so it reaches the state that pushed
        // the update check. CoreMap.Start, CoreMap.GoogleSetup and CoreMap.TermsOfService go on to
        // CoreMap.Congrats. EmaraMap.DataSettings and EmaraMap.GoogleSetup go on to
        // EmaraMap.LocationConsent.
        getState().OK(this);
        mTransition = "";
    }

    /**
     * Map with one state, pushed above SetupMap.Ready when a CreateBlurAccountActivity reports its
     * start. Its state has no Entry, so pushing it opens no screen.
     */
    abstract static class CreateBackgroundBlurAccountMap {
        private static final CreateBackgroundBlurAccountMap_Default Default = new CreateBackgroundBlurAccountMap_Default("CreateBackgroundBlurAccountMap.Default", -1);
        public static final CreateBackgroundBlurAccountMap_Ready Ready = new CreateBackgroundBlurAccountMap_Ready("CreateBackgroundBlurAccountMap.Ready", 0);
    }

    /**
     * Waits for the account activity to report a result or to finish, then hands control back to
     * the state beneath. Neither path calls the owner.
     */
    private static final class CreateBackgroundBlurAccountMap_Ready extends CreateBackgroundBlurAccountMap_Default {
        private CreateBackgroundBlurAccountMap_Ready(String name, int id) {
            super(name, id);
        }

        /**
         * Logging only. An event this state does not handle, such as OnNext or OnBack, is dropped
         * rather than thrown, because the base handlers route it here.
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

        /**
         * Neither the request code nor the result code is tested, so the first result delivered
         * while this state is current ends the map. Exit is the empty base method here.
         */
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CreateBackgroundBlurAccountMap.Ready");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: CreateBackgroundBlurAccountMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CreateBackgroundBlurAccountMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
            }
            // popState restores the state beneath, which is SetupMap.Ready when the push came from
            // OnStartActivity. Done then runs Ready.Done, which keeps Ready current and sets the
            // controller activity to null.
            context.popState();
            context.Done();
        }

        /**
         * Ends the same way as a result: pop, then Done. Unlike the Finish states there is no
         * clearState and no activityFinish call, so nothing here finishes the activity.
         */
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

    /**
     * Update-check map. Within this class it is entered only through pushState, from
     * CoreMap.Start, CoreMap.GoogleSetup, CoreMap.TermsOfService, EmaraMap.DataSettings and
     * EmaraMap.GoogleSetup, so the state that asked for the check stays beneath it.
     */
    abstract static class CheckUpdateMap {
        private static final CheckUpdateMap_Default Default = new CheckUpdateMap_Default("CheckUpdateMap.Default", -1);
        public static final CheckUpdateMap_Ready Ready = new CheckUpdateMap_Ready("CheckUpdateMap.Ready", 0);
    }

    /**
     * Opens the update-check screen on entry and hands control back to the state beneath once that
     * screen returns.
     */
    private static final class CheckUpdateMap_Ready extends CheckUpdateMap_Default {
        private CheckUpdateMap_Ready(String name, int id) {
            super(name, id);
        }

        /**
         * Runs right after the push. The pushing state was not exited, but each of the five
         * pushing states keeps the empty base Exit, so skipping it loses nothing.
         */
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showCheckUpdate(ctxt.getControllerActivity());
        }

        /**
         * Logging only. A result for any other request lands here via super.OnActivityResult and
         * is dropped, so the update screen's own result is the sole way out of this state.
         */
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CheckUpdateMap.Ready");
                context.getDebugStream().println("ENTER TRANSITION: CheckUpdateMap.Ready.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : CheckUpdateMap.Ready.Default()");
            }
        }

        /**
         * Worked case: the update screen returns with CHECK_UPDATE and any result code. Exit runs,
         * popState brings back, for example, CoreMap.TermsOfService, and OK sends that state to
         * CoreMap.Congrats. The result code is never read, so a cancel from the update screen
         * still moves the flow forward.
         */
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CheckUpdateMap.Ready");
            }
            if (requestCode == SetupFSM.CHECK_UPDATE) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CheckUpdateMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CheckUpdateMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // popState does not call Entry on the uncovered state, so its screen is not
                // reopened. The OK that follows is what enters the next state.
                context.popState();
                context.OK();
                return;
            }
            super.OnActivityResult(context, activity, requestCode, resultCode, data);
        }
    }

    protected static class CheckUpdateMap_Default extends SetupFSMState {
        protected CheckUpdateMap_Default(String name, int id) {
            super(name, id);
        }
    }

    /**
     * Last state of EmaraMap. Entry calls the owner's onFinish; the OnFinish event handled below
     * then finishes the activity and unwinds the stack.
     */
    private static final class EmaraMap_Finish extends EmaraMap_Default {
        private EmaraMap_Finish(String name, int id) {
            super(name, id);
        }

        /**
         * onFinish is given the controller activity, while the OnFinish handler later finishes
         * whatever activity that event carries.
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

        /**
         * The order matters. Exit runs first. clearState keeps events out while activityFinish
         * runs. popState sits in finally, so the stack unwinds even if activityFinish throws. Done
         * comes after the finally block, so it is fired only when activityFinish returned
         * normally.
         */
        protected void OnFinish(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.Finish");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.Finish.OnFinish(Activity activity)");
            }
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

    /**
     * Deferred-setup screen for EmaraMap. Cancelling returns into the flow at DataSettings; any
     * other result ends the flow.
     */
    private static final class EmaraMap_SkipSetup extends EmaraMap_Default {
        private EmaraMap_SkipSetup(String name, int id) {
            super(name, id);
        }

        /**
         * The owner's skip-setup extra is handed to the screen once and then set to null. A second
         * visit to this state therefore shows the screen with a null extra unless the owner sets
         * it again in between.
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

        /**
         * A cancel here goes back to EmaraMap.DataSettings, whereas CoreMap.SkipSetup and
         * VerizonMap.SkipSetup send a cancel to SetupMap.StartHome. Any other result on
         * DEFERRED_SETUP, for example RESULT_OK (-1), goes to EmaraMap.Finish.
         */
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.SkipSetup");
            }
            if (requestCode == SetupFSM.DEFERRED_SETUP && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
                return;
            } else if (requestCode == SetupFSM.DEFERRED_SETUP) {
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

    /**
     * Base of the EmaraMap states, adding nothing. Every EmaraMap state below overrides Default,
     * so none of them throws for an unhandled event; EmaraMap.Start's override moves to Finish
     * instead of just logging.
     */
    protected static class EmaraMap_Default extends SetupFSMState {
        protected EmaraMap_Default(String name, int id) {
            super(name, id);
        }
    }

    /**
     * Location consent screen, the last screen before EmaraMap.Finish on the forward path. Backing
     * out returns to terms of service if that screen was part of setup, else to Google setup if no
     * account was created, else to data settings.
     */
    private static final class EmaraMap_LocationConsent extends EmaraMap_Default {
        private EmaraMap_LocationConsent(String name, int id) {
            super(name, id);
        }

        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showLocationConsent(ctxt.getControllerActivity());
        }

        /**
         * Logging only. A result for another request code, and any event other than
         * OnActivityResult, is dropped here.
         */
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.LocationConsent");
                context.getDebugStream().println("ENTER TRANSITION: EmaraMap.LocationConsent.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : EmaraMap.LocationConsent.Default()");
            }
        }

        /**
         * Worked case: result 0 on LOCATION_CONSENT with isTosShownDuringSetup false,
         * isShowGoogleSetup true and isGoogleAccountCreated false skips the first branch and lands
         * in EmaraMap.GoogleSetup. The same result with an account already created falls through
         * to DataSettings. Any non-zero result, such as RESULT_OK (-1) or 1, goes to
         * EmaraMap.Finish.
         */
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.LocationConsent");
            }
            if (requestCode == SetupFSM.LOCATION_CONSENT && resultCode == Activity.RESULT_CANCELED && ctxt.isTosShownDuringSetup()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.TermsOfService);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.LOCATION_CONSENT && resultCode == Activity.RESULT_CANCELED && ctxt.isShowGoogleSetup() && !ctxt.isGoogleAccountCreated()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.LOCATION_CONSENT && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.LocationConsent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.LOCATION_CONSENT) {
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
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Base of the Ready2GoMap states, adding nothing. Ready2GoMap.Start does not override Default,
     * so an event it does not handle throws TransitionUndefinedException.
     */
    protected static class Ready2GoMap_Default extends SetupFSMState {
        protected Ready2GoMap_Default(String name, int id) {
            super(name, id);
        }
    }

    /**
     * Entry point of the Ready2Go flow, pushed above SetupMap.Ready when an AttHomeActivity
     * starts. It opens no screen of its own; its OnNext picks the first real step.
     */
    private static final class Ready2GoMap_Start extends Ready2GoMap_Default {
        private Ready2GoMap_Start(String name, int id) {
            super(name, id);
        }

        /**
         * Marks the owner's run as the initial setup flow before calling the owner's onNext.
         * EmaraMap.Start and CoreMap.Start make the same two calls.
         */
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.setExtraIsInitialSetupFlow(true);
            ctxt.onNext(ctxt.getControllerActivity());
        }

        /**
         * Worked case: when numGoogleAccountPresent returns 0 and isGmsVisitedInReady2Go is false,
         * the flow goes to GoogleSetup. With one account present, or with the visit already
         * recorded, it goes straight to Finish. Both owner checks use the activity carried by the
         * event, not the controller activity.
         */
        protected void OnNext(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : Ready2GoMap.Start");
            }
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
                context.setState(Ready2GoMap.Finish);
                context.getState().Entry(context);
            }
        }
    }

    /**
     * Ready2Go privacy consent (AttGeneralPrivacy, request 25). Accepting moves on to the Google
     * step; backing out returns to Start, which chooses again.
     */
    private static final class Ready2GoMap_GeneralPrivacy extends Ready2GoMap_Default {
        private Ready2GoMap_GeneralPrivacy(String name, int id) {
            super(name, id);
        }

        /**
         * showGeneralPrivacy starts AttGeneralPrivacy because this is the Ready2Go flow.
         */
        @Override
        protected void Entry(SetupFSMContext context) {
            // Entry is where this state opens its screen. Coming back here from
            // Ready2GoMap.GoogleSetup after a cancel reopens the consent screen.
            SetupFSM ctxt = context.getOwner();
            ctxt.showGeneralPrivacy(ctxt.getControllerActivity());
        }

        /**
         * Logging only, so events other than OnActivityResult, and results for other request
         * codes, are dropped here.
         */
        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : Ready2GoMap.GeneralPrivacy");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: Ready2GoMap.GeneralPrivacy.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : Ready2GoMap.GeneralPrivacy.Default()");
            }
        }

        /**
         * Worked case: RESULT_OK (-1), or any other non-zero result on GENERAL_PRIVACY, enters
         * Ready2GoMap.GoogleSetup. A result of 0 enters Ready2GoMap.Start, whose Entry calls
         * onNext again and so repeats the account test in Start.OnNext.
         */
        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : Ready2GoMap.GeneralPrivacy");
            }
            if (requestCode == SetupFSM.GENERAL_PRIVACY && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: Ready2GoMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : Ready2GoMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(Ready2GoMap.Start);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.GENERAL_PRIVACY) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: Ready2GoMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : Ready2GoMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(Ready2GoMap.GoogleSetup);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Ready2Go Google account step (request 14). Cancel goes back to the privacy consent, any
     * other result finishes the flow.
     */
    private static final class Ready2GoMap_GoogleSetup extends Ready2GoMap_Default {
        private Ready2GoMap_GoogleSetup(String name, int id) {
            super(name, id);
        }

        /**
         * When no account screen resolves, showGoogleSetup feeds RESULT_OK back at once.
         */
        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showGoogleSetup(ctxt.getControllerActivity());
        }

        /**
         * Logging only. A stray result for another request code is dropped.
         */
        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : Ready2GoMap.GoogleSetup");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: Ready2GoMap.GoogleSetup.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : Ready2GoMap.GoogleSetup.Default()");
            }
        }

        /**
         * Worked case: 0 on GOOGLE_LOGIN_REQUEST goes back to GeneralPrivacy; RESULT_OK (-1) or
         * any other non-zero code goes to Ready2GoMap.Finish. No account flag is recorded here,
         * unlike EmaraMap.GoogleSetup.
         */
        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : Ready2GoMap.GoogleSetup");
            }
            if (requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: Ready2GoMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : Ready2GoMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(Ready2GoMap.GeneralPrivacy);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: Ready2GoMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : Ready2GoMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(Ready2GoMap.Finish);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Ready2Go completion is recorded before onFinish, as the tablet flow does; the delayed process
     * kill it schedules leaves time for the flow to end.
     */
    private static final class Ready2GoMap_Finish extends Ready2GoMap_Default {
        private Ready2GoMap_Finish(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.ready2GoSetupComplete(ctxt.getControllerActivity());
            ctxt.onFinish(ctxt.getControllerActivity());
        }

        /**
         * Logging only. Finish waits for OnFinish, and every other event is dropped.
         */
        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : Ready2GoMap.Finish");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: Ready2GoMap.Finish.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : Ready2GoMap.Finish.Default()");
            }
        }

        /**
         * Unwinds the same way as the other Finish states. The Ready2Go flow was pushed above
         * SetupMap.Ready and afterwards only replaced with setState, so popState uncovers Ready
         * and the Done that follows reaches Ready.Done.
         */
        @Override
        protected void OnFinish(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : Ready2GoMap.Finish");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: Ready2GoMap.Finish.OnFinish(Activity activity)");
            }
            context.clearState();
            try {
                ctxt.activityFinish(activity);
            } finally {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : Ready2GoMap.Finish.OnFinish(Activity activity)");
                }
                context.popState();
            }
            context.Done();
        }
    }

    /**
     * Ready2Go state instances. Field order here differs from id order; the ids are what each
     * state reports, while _States lists these states as Start, GeneralPrivacy, GoogleSetup and
     * Finish at indexes 40 to 43.
     */
    abstract static class Ready2GoMap {
        private static final Ready2GoMap_Default Default = new Ready2GoMap_Default("Ready2GoMap.Default", -1);
        public static final Ready2GoMap_Finish Finish = new Ready2GoMap_Finish("Ready2GoMap.Finish", 3);
        public static final Ready2GoMap_GeneralPrivacy GeneralPrivacy = new Ready2GoMap_GeneralPrivacy("Ready2GoMap.GeneralPrivacy", 1);
        public static final Ready2GoMap_GoogleSetup GoogleSetup = new Ready2GoMap_GoogleSetup("Ready2GoMap.GoogleSetup", 2);
        public static final Ready2GoMap_Start Start = new Ready2GoMap_Start("Ready2GoMap.Start", 0);
    }

    /**
     * Map with one state, pushed above SetupMap.Ready when a TosActivity starts.
     */
    abstract static class TosMap {
        private static final TosMap_Default Default = new TosMap_Default("TosMap.Default", -1);
        public static final TosMap_Ready Ready = new TosMap_Ready("TosMap.Ready", 0);
    }

    /**
     * Has no Entry, so the push opens nothing. It turns the terms screen's back key, its finish
     * and the account-done result into a return to the state beneath.
     */
    private static final class TosMap_Ready extends TosMap_Default {
        private TosMap_Ready(String name, int id) {
            super(name, id);
        }

        /**
         * Logging only. Events it does not handle, such as OnNext or OK, are dropped.
         */
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : TosMap.Ready");
                context.getDebugStream().println("ENTER TRANSITION: TosMap.Ready.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : TosMap.Ready.Default()");
            }
        }

        /**
         * Only ADD_SINGLE_ACCOUNT_DONE ends the map here, whatever its result code. Results for
         * other requests reach super and are dropped by the logging Default.
         */
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : TosMap.Ready");
            }
            if (requestCode == SetupFSM.ADD_SINGLE_ACCOUNT_DONE) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: TosMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : TosMap.Ready.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // Pops back to the state beneath and fires Done, which SetupMap.Ready answers by
                // setting the controller activity to null.
                context.popState();
                context.Done();
                return;
            }
            super.OnActivityResult(context, activity, requestCode, resultCode, data);
        }

        /**
         * Back key: the owner is asked to set RESULT_BACK_KEY on the activity before finishing it.
         * clearState keeps events out while the owner works. popState sits in finally, so the
         * stack unwinds even if finishing throws, and Done follows only a normal return.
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
            context.clearState();
            try {
                ctxt.setResult(activity, SetupFSM.RESULT_BACK_KEY);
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
         * A finish without the back key only pops and fires Done. No result is set and
         * activityFinish is not called.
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

    /**
     * EmaraMap state instances, created in a static block in id order. _States lists them at
     * indexes 32 to 39.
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

    /**
     * Data settings screen, EmaraMap's first screen after Start. Its result decides whether the
     * flow continues through splash, skip setup, Google setup, terms of service, location consent
     * or the update check.
     */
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
         * Logging only. Events other than OK and OnActivityResult, and results for other request
         * codes, are dropped.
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
         * Reached after CheckUpdateMap.Ready pops back to this state and fires OK. It moves on to
         * LocationConsent, the same place a result goes when no update check is needed.
         */
        @Override
        protected void OK(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.DataSettings");
            }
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

        /**
         * Branches are tested top to bottom and the first match wins. A result of 1 is checked
         * before the Google and terms flags, and the two update-case branches only see results
         * that matched none of the earlier ones.
         */
        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.DataSettings");
            }
            // A result of 0 leaves the flow for SetupMap.StartHome, whose Entry sets the welcome
            // layout again.
            if (requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS && resultCode == Activity.RESULT_OK && ctxt.isShowSplashScreen()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.SplashScreen);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS && resultCode == 1) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.SkipSetup);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS && resultCode == Activity.RESULT_OK && ctxt.isShowGoogleSetup()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS && resultCode == Activity.RESULT_OK && ctxt.isTosShownDuringSetup()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.TermsOfService);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS && !ctxt.isSystemUpdateCase(activity)) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.LocationConsent);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.DATASWITCH_DATA_SETTINGS && ctxt.isSystemUpdateCase(activity)) {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.DataSettings.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // Update case: there is no Exit and no setState. pushState keeps DataSettings
                // beneath CheckUpdateMap.Ready, and that map's later pop and OK bring the flow
                // back to this state's OK handler.
                context.pushState(CheckUpdateMap.Ready);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Google account screen in EmaraMap. Unlike the CoreMap version, it records through
     * setGoogleAccountCreated whether the account screen ended with RESULT_OK. LocationConsent and
     * TermsOfService later read that flag to decide where a back step goes.
     */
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
         * Answer to the OK fired when the update check pushed from this state pops. The flow
         * continues at LocationConsent.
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

        /**
         * Only the first branch tests for 0. The other three record the account flag before
         * leaving and choose between TermsOfService, LocationConsent and the update check.
         */
        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            // Starts true and drops to false for any result other than RESULT_OK. Since 0 is taken
            // by the first branch, a result of 1 or 2 records false and -1 records true.
            boolean accountCreated = true;
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.GoogleSetup");
            }
            if (requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // A result of 0 returns to DataSettings without touching the account flag, so a
                // value stored on an earlier visit stays in place.
                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST && ctxt.isTosShownDuringSetup()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // clearState brackets the owner call: an event routed while the flag is stored
                // would throw from getState. The finally block enters TermsOfService even if
                // setGoogleAccountCreated throws.
                context.clearState();
                if (resultCode != Activity.RESULT_OK) {
                    accountCreated = false;
                }
                try {
                    ctxt.setGoogleAccountCreated(accountCreated);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println("EXIT TRANSITION : EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    }
                    context.setState(EmaraMap.TermsOfService);
                    context.getState().Entry(context);
                }
            } else if (requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST && !ctxt.isSystemUpdateCase(activity)) {
                // Outside the terms and update cases, the flag is recorded the same way and the
                // flow goes to LocationConsent. The terms branch is tested first, so with
                // isTosShownDuringSetup true this branch is never taken.
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.clearState();
                if (resultCode != Activity.RESULT_OK) {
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
            } else if (requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST && ctxt.isSystemUpdateCase(activity)) {
                // Saved before clearState because the update check has to sit on top of this
                // state. After the owner records the flag, endState is restored so that pushState
                // finds GoogleSetup current and keeps it beneath CheckUpdateMap.Ready. No Exit is
                // called on this path.
                SetupFSMState endState = context.getState();
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.clearState();
                if (resultCode != Activity.RESULT_OK) {
                    accountCreated = false;
                }
                try {
                    ctxt.setGoogleAccountCreated(accountCreated);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println("EXIT TRANSITION : EmaraMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    }
                    context.setState(endState);
                    context.pushState(CheckUpdateMap.Ready);
                    context.getState().Entry(context);
                }
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Splash screen step in EmaraMap, entered from DataSettings on RESULT_OK when
     * isShowSplashScreen holds.
     */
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
            // Any result code on MOT_SPLASH_SCREEN, 0 included, continues to GoogleSetup. This
            // screen offers no way back to DataSettings.
            if (requestCode == SetupFSM.MOT_SPLASH_SCREEN) {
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

    /**
     * Entry point of EmaraMap, entered from SetupMap.StartHome when isEmaraFlatRatePlan holds.
     */
    private static final class EmaraMap_Start extends EmaraMap_Default {
        private EmaraMap_Start(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.setExtraIsInitialSetupFlow(true);
            ctxt.onNext(ctxt.getControllerActivity());
        }

        /**
         * This Default moves the machine instead of logging: any event Start does not handle, such
         * as OnActivityResult, OK or OnBack, exits to EmaraMap.Finish, whose Entry calls onFinish.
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

        /**
         * If SetupUtility.isSetupHomeDisabled reports true for the event's activity, the flow ends
         * at Finish without showing any screen. Otherwise it starts at DataSettings.
         */
        @Override
        protected void OnNext(SetupFSMContext context, Activity activity) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : EmaraMap.Start");
            }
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

    /**
     * Terms of service screen in EmaraMap. It accepts a back step under three result codes, and it
     * also handles the account-done request, which ends the flow.
     */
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
            // Worked case: RESULT_BACK_1 on MOT_TOS with isShowGoogleSetup true and
            // isGoogleAccountCreated false goes back to GoogleSetup. With the account created, the
            // next branch sends the same result to DataSettings. RESULT_CANCELED and
            // RESULT_BACK_KEY take the same two paths.
            if (requestCode == SetupFSM.MOT_TOS && ((resultCode == Activity.RESULT_CANCELED || resultCode == SetupFSM.RESULT_BACK_KEY || resultCode == SetupFSM.RESULT_BACK_1) && ctxt.isShowGoogleSetup() && !ctxt.isGoogleAccountCreated())) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.MOT_TOS && (resultCode == Activity.RESULT_CANCELED || resultCode == SetupFSM.RESULT_BACK_KEY || resultCode == SetupFSM.RESULT_BACK_1)) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.DataSettings);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.ADD_SINGLE_ACCOUNT_DONE) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : EmaraMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(EmaraMap.Finish);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.MOT_TOS) {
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
     * States used before and between flows: Startup is the initial state, Ready stays at the
     * bottom of the stack, and StartHome picks a flow. Several early screens return to StartHome
     * when cancelled.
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

	/**
	 * Last state of VerizonMap, shaped like CoreMap.Finish: Entry calls onFinish, and the OnFinish
	 * event unwinds the stack.
	 */
	private static final class VerizonMap_Finish extends VerizonMap_Default {

		private VerizonMap_Finish(String name, int id) {
			super(name, id);
		}

		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.onFinish(ctxt.getControllerActivity());
		}

		protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.Finish");
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.Finish.Default()");
            if (context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : VerizonMap.Finish.Default()");
		}

		/**
		 * Exit runs, then clearState holds for the duration of activityFinish, then popState in
		 * finally uncovers the state beneath. Done is fired only if activityFinish returned
		 * normally, since it sits after the finally block.
		 */
		protected void OnFinish(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.Finish");
            context.getState().Exit(context);
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.Finish.OnFinish(Activity activity)");
            context.clearState();
            try {
                ctxt.activityFinish(activity);
            } finally {
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.Finish.OnFinish(Activity activity)");
                context.popState();
            }
            context.Done();
		}

	}

	/**
	 * Deferred-setup screen for VerizonMap. A cancel goes back to SetupMap.StartHome; any other
	 * result ends the flow at VerizonMap.Finish.
	 */
	private static final class VerizonMap_SkipSetup extends VerizonMap_Default {

		private VerizonMap_SkipSetup(String name, int id) {
			super(name, id);
		}

		/**
		 * Uses the skip-setup extra once, like the other SkipSetup states: it is read for the
		 * screen and then set to null.
		 */
		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSkipSetup(ctxt.getControllerActivity(), ctxt.getSkipSetupExtra());
            ctxt.setSkipSetupExtra(null);
		}

		protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.SkipSetup");
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.SkipSetup.Default()");
            if (context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : VerizonMap.SkipSetup.Default()");
		}

		/**
		 * Worked case: DEFERRED_SETUP with 0 goes to StartHome; with RESULT_OK (-1) or 1 it goes
		 * to VerizonMap.Finish. A different request code is logged and dropped by this state's
		 * Default.
		 */
		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.SkipSetup");
            if (requestCode == SetupFSM.DEFERRED_SETUP && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.SetupMap.StartHome);
                context.getState().Entry(context);
            } else
            if (requestCode == SetupFSM.DEFERRED_SETUP) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.VerizonMap.Finish);
                context.getState().Entry(context);
            } else
            super.OnActivityResult(context, activity, requestCode, resultCode, data);
		}

	}

	/**
	 * Congratulations screen of VerizonMap, reached from HuxEmail.
	 */
	private static final class VerizonMap_Congrats extends VerizonMap_Default {

		private VerizonMap_Congrats(String name, int id) {
			super(name, id);
		}

		/**
		 * Disallows the owner's chooser while this screen is current. The forward branch of
		 * OnActivityResult allows it again; the cancel branch goes back to HuxEmail without
		 * changing it.
		 */
		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.setChooserAllowed(false);
            ctxt.showCongrats(ctxt.getControllerActivity());
		}

		protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.Congrats");
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.Congrats.Default()");
            if (context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : VerizonMap.Congrats.Default()");
		}

		/**
		 * A result of 0 on CONGRATS steps back to HuxEmail. Any other result allows the chooser
		 * and ends at VerizonMap.Finish.
		 */
		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.Congrats");
            if (requestCode == SetupFSM.CONGRATS && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.VerizonMap.HuxEmail);
                context.getState().Entry(context);
            } else
            if (requestCode == SetupFSM.CONGRATS) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                // clearState brackets setChooserAllowed(true): an event fired during that call
                // would throw from getState. The finally block enters Finish even if the call
                // throws.
                context.clearState();
                try {
                    ctxt.setChooserAllowed(true);
                } finally {
                    if (context.getDebugFlag())
                        context.getDebugStream().println("EXIT TRANSITION : VerizonMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    context.setState(SetupFSMContext.VerizonMap.Finish);
                    context.getState().Entry(context);
                }
            } else
            super.OnActivityResult(context, activity, requestCode, resultCode, data);
		}

	}

	/**
	 * HuxEmail step of VerizonMap, between BackupAssistant and Congrats.
	 */
	private static final class VerizonMap_HuxEmail extends VerizonMap_Default {

		private VerizonMap_HuxEmail(String name, int id) {
			super(name, id);
		}

		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showHuxEmailWrapper(ctxt.getControllerActivity());
		}

		protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.HuxEmail");
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.HuxEmail.Default()");
            if (context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : VerizonMap.HuxEmail.Default()");
		}

		/**
		 * A cancel goes back two steps, to BackupAssistantIntro rather than BackupAssistant. Any
		 * other result on HUX_EMAIL_WRAPPER goes on to Congrats.
		 */
		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.HuxEmail");
            if (requestCode == SetupFSM.HUX_EMAIL_WRAPPER && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.HuxEmail.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.HuxEmail.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.VerizonMap.BackupAssistantIntro);
                context.getState().Entry(context);
            } else
            if (requestCode == SetupFSM.HUX_EMAIL_WRAPPER) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.HuxEmail.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.HuxEmail.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.VerizonMap.Congrats);
                context.getState().Entry(context);
            } else
            super.OnActivityResult(context, activity, requestCode, resultCode, data);
		}

	}

	/**
	 * Backup assistant screen of VerizonMap, entered from BackupAssistantIntro.
	 * CoreMap.VZWBuaLauncher makes the same showBUA call but routes its result differently.
	 */
	private static final class VerizonMap_BackupAssistant extends VerizonMap_Default {

		private VerizonMap_BackupAssistant(String name, int id) {
			super(name, id);
		}

		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showBUA(ctxt.getControllerActivity());
		}

		protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.BackupAssistant");
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.BackupAssistant.Default()");
            if (context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : VerizonMap.BackupAssistant.Default()");
		}

		/**
		 * A result of 0 on START_BUA returns to BackupAssistantIntro; any other result moves on to
		 * HuxEmail.
		 */
		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.BackupAssistant");
            if (requestCode == SetupFSM.START_BUA && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.BackupAssistant.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.BackupAssistant.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.VerizonMap.BackupAssistantIntro);
                context.getState().Entry(context);
            } else
            if (requestCode == SetupFSM.START_BUA) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.BackupAssistant.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.BackupAssistant.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.VerizonMap.HuxEmail);
                context.getState().Entry(context);
            } else
            super.OnActivityResult(context, activity, requestCode, resultCode, data);
		}

	}

	/**
	 * Intro screen before BackupAssistant. Cancelling it leaves VerizonMap for SetupMap.StartHome.
	 */
	private static final class VerizonMap_BackupAssistantIntro extends VerizonMap_Default {

		private VerizonMap_BackupAssistantIntro(String name, int id) {
			super(name, id);
		}

		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showBUAIntro(ctxt.getControllerActivity());
		}

		protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.BackupAssistantIntro");
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.BackupAssistantIntro.Default()");
            if (context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : VerizonMap.BackupAssistantIntro.Default()");
		}

		/**
		 * Unlike its neighbours, this handler does not test requestCode. A result of 0 from any
		 * request returns to StartHome, and any other result from any request opens
		 * BackupAssistant. Since every result moves on, this state's Default only sees events
		 * other than OnActivityResult.
		 */
		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.BackupAssistantIntro");
            if (resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.BackupAssistantIntro.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.BackupAssistantIntro.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.SetupMap.StartHome);
                context.getState().Entry(context);
            } else
            {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.BackupAssistantIntro.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.BackupAssistantIntro.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.VerizonMap.BackupAssistant);
                context.getState().Entry(context);
            }
		}

	}

	/**
	 * Device activation step, entered from VerizonMap.Start when SetupUtility.isCdmaOtaRequested
	 * is true. It uses the same showCdmaOtaActivation call as CoreMap.CdmaActivation but routes
	 * differently.
	 */
	private static final class VerizonMap_DeviceActivation extends VerizonMap_Default {

		private VerizonMap_DeviceActivation(String name, int id) {
			super(name, id);
		}

		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showCdmaOtaActivation(ctxt.getControllerActivity());
		}

		protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.DeviceActivation");
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.DeviceActivation.Default()");
            if (context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : VerizonMap.DeviceActivation.Default()");
		}

		/**
		 * Three outcomes on CDMA_PROVISIONING. A result of 0 returns to StartHome without
		 * recording anything. A result of 1 records SIM_ACTIVATION_VISITED and returns to
		 * StartHome. Any other result, for example RESULT_OK (-1), records the visit and hands
		 * over to CoreMap.Start.
		 */
		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.DeviceActivation");
            if (requestCode == SetupFSM.CDMA_PROVISIONING && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.DeviceActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.DeviceActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.SetupMap.StartHome);
                context.getState().Entry(context);
            } else
            if (requestCode == SetupFSM.CDMA_PROVISIONING && resultCode == 1) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.DeviceActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                // clearState holds while the visit is recorded. The finally block sets StartHome
                // and runs its Entry even if setVisited throws.
                context.clearState();
                try {
                    ctxt.setVisited(SetupFSM.SIM_ACTIVATION_VISITED);
                } finally {
                    if (context.getDebugFlag())
                        context.getDebugStream().println("EXIT TRANSITION : VerizonMap.DeviceActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    context.setState(SetupFSMContext.SetupMap.StartHome);
                    context.getState().Entry(context);
                }
            } else
            if (requestCode == SetupFSM.CDMA_PROVISIONING) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.DeviceActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.clearState();
                try {
                    ctxt.setVisited(SetupFSM.SIM_ACTIVATION_VISITED);
                } finally {
                    if (context.getDebugFlag())
                        context.getDebugStream().println("EXIT TRANSITION : VerizonMap.DeviceActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    context.setState(SetupFSMContext.CoreMap.Start);
                    context.getState().Entry(context);
                }
            } else
            super.OnActivityResult(context, activity, requestCode, resultCode, data);
		}

	}

	/**
	 * SIM activation step of VerizonMap, entered from VerizonMap.Start when no OTA request is
	 * reported.
	 */
	private static final class VerizonMap_SimActivation extends VerizonMap_Default {

		private VerizonMap_SimActivation(String name, int id) {
			super(name, id);
		}

		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSimActivation(ctxt.getControllerActivity());
		}

		protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.SimActivation");
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.SimActivation.Default()");
            if (context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : VerizonMap.SimActivation.Default()");
		}

		/**
		 * A result of 0 returns to StartHome. Any other result records SIM_ACTIVATION_VISITED and
		 * continues in CoreMap.Start, so the rest of setup runs on CoreMap's screens while
		 * SetupMap.Ready stays beneath on the stack.
		 */
		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.SimActivation");
            if (requestCode == SetupFSM.SIM_ACTIVATION && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.SetupMap.StartHome);
                context.getState().Entry(context);
            } else
            if (requestCode == SetupFSM.SIM_ACTIVATION) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.clearState();
                try {
                    ctxt.setVisited(SetupFSM.SIM_ACTIVATION_VISITED);
                } finally {
                    if (context.getDebugFlag())
                        context.getDebugStream().println("EXIT TRANSITION : VerizonMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    context.setState(SetupFSMContext.CoreMap.Start);
                    context.getState().Entry(context);
                }
            } else
            super.OnActivityResult(context, activity, requestCode, resultCode, data);
		}

	}

	/**
	 * Entry point of VerizonMap, chosen by SetupMap.StartHome when isVerizonFlow holds and the
	 * result is not RESULT_NEXT_1. It has no Default override, so an event other than OnNext
	 * throws TransitionUndefinedException.
	 */
	private static final class VerizonMap_Start extends VerizonMap_Default {

		private VerizonMap_Start(String name, int id) {
			super(name, id);
		}

		/**
		 * Has no screen of its own: the owner's onNext is called at once, and the activation step
		 * is picked in OnNext.
		 */
		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.onNext(ctxt.getControllerActivity());
		}

		/**
		 * SetupUtility.isCdmaOtaRequested on the event's activity picks DeviceActivation;
		 * otherwise the flow goes to SimActivation.
		 */
		protected void OnNext(SetupFSMContext context, Activity activity) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.Start");
            if (SetupUtility.isCdmaOtaRequested(activity)) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.Start.OnNext(Activity activity)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.Start.OnNext(Activity activity)");
                context.setState(SetupFSMContext.VerizonMap.DeviceActivation);
                context.getState().Entry(context);
            } else
            {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.Start.OnNext(Activity activity)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.Start.OnNext(Activity activity)");
                context.setState(SetupFSMContext.VerizonMap.SimActivation);
                context.getState().Entry(context);
            }
		}

	}

	protected static class VerizonMap_Default extends SetupFSMState {
		protected VerizonMap_Default(String name, int id) {
			super(name, id);
		}

	}

    /**
     * Base of the CoreMap states. Every CoreMap state overrides Default, CoreMap.Start with a move
     * to Finish and the others with logging, so no CoreMap state throws for an unhandled event.
     */
    protected static class CoreMap_Default extends SetupFSMState {
        protected CoreMap_Default(String name, int id) {
            super(name, id);
        }
    }

    /**
     * Congratulations screen near the end of CoreMap. It is reached from Start, GoogleSetup,
     * TermsOfService, DpGmsLauncher and AlwaysOnVoice, and from the OK answers that follow an
     * update check.
     */
    private static final class CoreMap_Congrats extends CoreMap_Default {
        private CoreMap_Congrats(String name, int id) {
            super(name, id);
        }

        /**
         * The chooser stays disallowed while this screen is current; only the forward result turns
         * it back on.
         */
        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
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

        /**
         * A result of 0 on CONGRATS goes to CoreMap.GoogleSetup, whichever screen led here, and
         * GoogleSetup's Entry reopens the account screen. Any other result on CONGRATS allows the
         * chooser and ends at Finish.
         */
        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreMap.Congrats");
            }
            if (requestCode == SetupFSM.CONGRATS && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(CoreMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.CONGRATS) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // clearState covers setChooserAllowed(true). The finally block enters Finish
                // whether or not that call throws.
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

    /**
     * Last state of CoreMap. It is also where the VerizonMap and UscMap runs that hand over to
     * CoreMap.Start end.
     */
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

        /**
         * Unwinds the flow: Exit, clearState, activityFinish, then popState in finally so the
         * state beneath is uncovered even on an exception. Done follows only a normal return and
         * lets SetupMap.Ready set the controller activity to null.
         */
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
            context.clearState();
            try {
                ctxt.activityFinish(activity);
            } finally {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.Finish.OnFinish(Activity activity)");
                }
                context.popState();
            }
            context.Done();
        }
    }

    /**
     * Deferred-setup screen of CoreMap. It is entered from CoreMap.Start on any activity result,
     * and from SetupMap.StartHome when RESULT_NEXT_1 arrives and none of StartHome's earlier tests
     * matched.
     */
    private static final class CoreMap_SkipSetup extends CoreMap_Default {
        private CoreMap_SkipSetup(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSkipSetup(ctxt.getControllerActivity(), ctxt.getSkipSetupExtra());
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

        /**
         * A result of 0 on DEFERRED_SETUP goes back to SetupMap.StartHome; any other result ends
         * at CoreMap.Finish.
         */
        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreMap.SkipSetup");
            }
            if (requestCode == SetupFSM.DEFERRED_SETUP && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.DEFERRED_SETUP) {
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

    /**
     * Terms of service screen in CoreMap, entered from Start or GoogleSetup when
     * isTosShownDuringSetup holds.
     */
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
         * OK arrives when the update check pushed from this state pops. The flow continues to
         * Congrats, as the non-update branch does directly.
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

        /**
         * Branch order decides overlapping cases. A cancel is split on isShowGoogleSetup first,
         * the account-done request comes before the generic MOT_TOS branches, and the update check
         * is tested last.
         */
        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : CoreMap.TermsOfService");
            }
            // Worked case: 0 on MOT_TOS with isShowGoogleSetup true returns to GoogleSetup. With
            // the flag false, the next branch leaves the flow for SetupMap.StartHome.
            if (requestCode == SetupFSM.MOT_TOS && resultCode == Activity.RESULT_CANCELED && ctxt.isShowGoogleSetup()) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(CoreMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.MOT_TOS && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.ADD_SINGLE_ACCOUNT_DONE) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(CoreMap.Finish);
                context.getState().Entry(context);
            } else if ((requestCode == SetupFSM.MOT_TOS && resultCode == SetupFSM.RESULT_BACK_KEY) || resultCode == SetupFSM.RESULT_BACK_1) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(CoreMap.SplashScreen);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.MOT_TOS && !ctxt.isSystemUpdateCase(activity)) {
                // A forward result outside the update case, for example RESULT_OK (-1), goes to
                // Congrats.
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(CoreMap.Congrats);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.MOT_TOS && ctxt.isSystemUpdateCase(activity)) {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : CoreMap.TermsOfService.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                // Update case: the current state is not exited and stays beneath
                // CheckUpdateMap.Ready. Its OK handler resumes the flow once the check pops.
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

    /**
     * Last state of CoreTabletMap. Entry records tablet completion before calling onFinish, so the
     * completion is stored before the closing work starts.
     */
    private static final class CoreTabletMap_Finish extends CoreTabletMap_Default {
        private CoreTabletMap_Finish(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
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

        /**
         * Unwinds like the other Finish states. CoreTabletMap.Start replaced StartHome, which had
         * been pushed above SetupMap.Ready, so the pop uncovers Ready and Done sets its controller
         * activity to null.
         */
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
            context.Done();
        }
    }

    /**
     * The tablet flow has no screens of its own between start and finish: Entry calls onNext, and
     * OnNext goes straight to Finish. There is no Default override, so any other event throws.
     */
    private static final class CoreTabletMap_Start extends CoreTabletMap_Default {
        private CoreTabletMap_Start(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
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

    /**
     * Tablet flow states, at _States indexes 19 and 20.
     */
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

    /**
     * SIM activation for UscMap. It matches VerizonMap.SimActivation apart from its map and its
     * log text.
     */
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

        /**
         * A result of 0 on SIM_ACTIVATION returns to StartHome. Any other result records
         * SIM_ACTIVATION_VISITED under clearState and continues in CoreMap.Start.
         */
        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : UscMap.SimActivation");
            }
            if (requestCode == SetupFSM.SIM_ACTIVATION && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: UscMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : UscMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.SIM_ACTIVATION) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: UscMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.clearState();
                try {
                    ctxt.setVisited(SetupFSM.SIM_ACTIVATION_VISITED);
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

    /**
     * Entry point of UscMap, chosen by StartHome when isUscFlow holds. It has no Default override,
     * so events other than OnNext throw.
     */
    private static final class UscMap_Start extends UscMap_Default {
        private UscMap_Start(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.onNext(ctxt.getControllerActivity());
        }

        @Override
        protected void OnNext(SetupFSMContext context, Activity activity) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : UscMap.Start");
            }
            // When SetupUtility.isCdmaOtaRequested is true, this flow skips its own SIM activation
            // and goes straight to CoreMap.Start. There, CdmaActivation may then be opened, since
            // CoreMap.Start tests isVerizonFlow together with the same OTA check.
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

    /**
     * UscMap states, at _States indexes 30 and 31.
     */
    static abstract class UscMap {
        public static final UscMap_Start Start = new UscMap_Start("UscMap.Start", 0);
        public static final UscMap_SimActivation SimActivation = new UscMap_SimActivation("UscMap.SimActivation", 1);
        private static final UscMap_Default Default = new UscMap_Default("UscMap.Default", -1);
    }

    /**
     * VerizonMap states in id order, at _States indexes 21 to 29.
     */
    static abstract class VerizonMap {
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

	/**
	 * Google account step of CoreMap. A result of 0 goes back to GeneralPrivacy; otherwise it goes
	 * to TermsOfService, Congrats or the update check.
	 */
	private static final class CoreMap_GoogleSetup
	    extends CoreMap_Default
	{

	    private CoreMap_GoogleSetup(final String name, final int id)
	    {
	        super(name, id);
	    }

	    /**
	     * Opens the account screen through showGoogleSetup. Back steps from Congrats,
	     * TermsOfService and AlwaysOnVoice also land here, so this Entry reopens the screen from
	     * several directions.
	     */
	    protected void Entry(SetupFSMContext context)
	    {
	        SetupFSM ctxt = context.getOwner();
	        ctxt.showGoogleSetup(ctxt.getControllerActivity());
	        return;
	    }

	    /**
	     * Logging only. Events other than OK and OnActivityResult are dropped.
	     */
	    protected void Default(SetupFSMContext context)
	    {
	        if (context.getDebugFlag()) {
	            context.getDebugStream().println("LEAVING STATE   : CoreMap.GoogleSetup");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("ENTER TRANSITION: CoreMap.GoogleSetup.Default()");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("EXIT TRANSITION : CoreMap.GoogleSetup.Default()");
	        }
	    }

	    /**
	     * Answer to the OK fired when the update check pushed from this state pops. The flow goes
	     * to Congrats.
	     */
	    protected void OK(SetupFSMContext context) {
	        if (context.getDebugFlag()) {
	            context.getDebugStream().println("LEAVING STATE   : CoreMap.GoogleSetup");
	        }

	        context.getState().Exit(context);
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("ENTER TRANSITION: CoreMap.GoogleSetup.OK()");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("EXIT TRANSITION : CoreMap.GoogleSetup.OK()");
	        }

	        context.setState(CoreMap.Congrats);
	        context.getState().Entry(context);
	        return;
	    }

	    protected void OnActivityResult(SetupFSMContext context, Activity activity,
	            int requestCode, int resultCode, Intent data) {
	        SetupFSM ctxt = context.getOwner();
	        if (context.getDebugFlag()) {
	            context.getDebugStream().println("LEAVING STATE   : CoreMap.GoogleSetup");
	        }

	        // A result of 0 on GOOGLE_LOGIN_REQUEST returns to GeneralPrivacy, even when this
	        // screen was reached from SplashScreen, VZWBuaLauncher or AlwaysOnVoice.
	        if (requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST
	                && resultCode == Activity.RESULT_CANCELED) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.GeneralPrivacy);
	            context.getState().Entry(context);
	        }
	        else if (ctxt.isTosShownDuringSetup()) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.TermsOfService);
	            context.getState().Entry(context);
	        }
	        else if (requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST
	                && !ctxt.isSystemUpdateCase(activity)) {
	            // Outside the terms case and the update case, a forward result goes straight to
	            // Congrats; for example RESULT_OK (-1) with isTosShownDuringSetup false and
	            // isSystemUpdateCase false.
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.Congrats);
	            context.getState().Entry(context);
	        }
	        else if (requestCode == SetupFSM.GOOGLE_LOGIN_REQUEST
	                && ctxt.isSystemUpdateCase(activity)) {
				if (context.getDebugFlag()) {
				    context.getDebugStream()
				            .println("ENTER TRANSITION: CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
				}
				if (context.getDebugFlag()) {
				    context.getDebugStream()
				            .println("EXIT TRANSITION : CoreMap.GoogleSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
				}

				// The current state stays on the stack while the update check runs.
				context.pushState(CheckUpdateMap.Ready);
				context.getState().Entry(context);
	 	    }
	        else {
	            super.OnActivityResult(context, activity, requestCode, resultCode,
	                    data);
	        }
	        return;
	    }
	}

	/**
	 * Splash screen of CoreMap, entered from CoreMap.Start when isShowSplashScreen holds and from
	 * TermsOfService on a back result.
	 */
	private static final class CoreMap_SplashScreen
	    extends CoreMap_Default
	{

	    private CoreMap_SplashScreen(final String name, final int id)
	    {
	        super(name, id);
	    }

	    protected void Entry(SetupFSMContext context)
	    {
	        SetupFSM ctxt = context.getOwner();
	        ctxt.showSplashScreen(ctxt.getControllerActivity());
	        return;
	    }

	    protected void Default(SetupFSMContext context)
	    {
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.SplashScreen");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("ENTER TRANSITION: CoreMap.SplashScreen.Default()");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("EXIT TRANSITION : CoreMap.SplashScreen.Default()");
	        }
	    }

	    protected void OnActivityResult(SetupFSMContext context, Activity activity,
	            int requestCode, int resultCode, Intent data) {
	        context.getOwner();
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.SplashScreen");
	        }

	        // Any result code on MOT_SPLASH_SCREEN, 0 included, goes on to GoogleSetup.
	        if (requestCode == SetupFSM.MOT_SPLASH_SCREEN) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.SplashScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.SplashScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.GoogleSetup);
	            context.getState().Entry(context);
	        }
	        else {
	            super.OnActivityResult(context, activity, requestCode, resultCode,
	                    data);
	        }
	        return;
	    }
	}

	/**
	 * OTA activation screen in CoreMap, opened from CoreMap.Start when isVerizonFlow is false and
	 * SetupUtility.isCdmaOtaRequested is true.
	 */
	private static final class CoreMap_CdmaActivation
	    extends CoreMap_Default
	{

	    private CoreMap_CdmaActivation(final String name, final int id)
	    {
	        super(name, id);
	    }

	    protected void Entry(SetupFSMContext context)
	    {
	        SetupFSM ctxt = context.getOwner();
	        ctxt.showCdmaOtaActivation(ctxt.getControllerActivity());
	        return;
	    }

	    protected void Default(SetupFSMContext context)
	    {
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.CdmaActivation");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("ENTER TRANSITION: CoreMap.CdmaActivation.Default()");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("EXIT TRANSITION : CoreMap.CdmaActivation.Default()");
	        }
	    }

	    protected void OnActivityResult(SetupFSMContext context, Activity activity,
	            int requestCode, int resultCode, Intent data) {
	        context.getOwner();
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.CdmaActivation");
	        }

	        // Both branches on CDMA_PROVISIONING lead to GeneralPrivacy, so the result code does
	        // not change where the flow goes; only the request code decides whether the result is
	        // taken.
	        if (requestCode == SetupFSM.CDMA_PROVISIONING
	                && resultCode == Activity.RESULT_CANCELED) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.CdmaActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.CdmaActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.GeneralPrivacy);
	            context.getState().Entry(context);
	        }
	        else if (requestCode == SetupFSM.CDMA_PROVISIONING
	                && resultCode != Activity.RESULT_CANCELED) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.CdmaActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.CdmaActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.GeneralPrivacy);
	            context.getState().Entry(context);
	        }
	        else {
	            super.OnActivityResult(context, activity, requestCode, resultCode,
	                    data);
	        }
	        return;
	    }
	}

	/**
	 * DpGmsLauncher step, entered after GeneralPrivacy or VZWBuaLauncher when
	 * isDigitalPersonalizationAvailable holds.
	 */
	private static final class CoreMap_DpGmsLauncher
	    extends CoreMap_Default
	{

	    private CoreMap_DpGmsLauncher(final String name, final int id)
	    {
	        super(name, id);
	    }

	    protected void Entry(SetupFSMContext context)
	    {
	        SetupFSM ctxt = context.getOwner();
	        ctxt.showDpGmsLauncher(ctxt.getControllerActivity());
	        return;
	    }

	    protected void Default(SetupFSMContext context)
	    {
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.DpGmsLauncher");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("ENTER TRANSITION: CoreMap.DpGmsLauncher.Default()");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("EXIT TRANSITION : CoreMap.DpGmsLauncher.Default()");
	        }
	    }

	    protected void OnActivityResult(SetupFSMContext context, Activity activity,
	            int requestCode, int resultCode, Intent data) {
	        SetupFSM ctxt = context.getOwner();
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.DpGmsLauncher");
	        }

	        // A result of 0 goes back to GeneralPrivacy. A forward result goes to Congrats, or
	        // straight to Finish when isReady2GoFlow holds, skipping the congratulations screen.
	        if (requestCode == SetupFSM.DP_GMS_LAUNCHER
	                && resultCode == Activity.RESULT_CANCELED) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.DpGmsLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.DpGmsLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.GeneralPrivacy);
	            context.getState().Entry(context);
	        }
	        else if (requestCode == SetupFSM.DP_GMS_LAUNCHER
	                && resultCode != Activity.RESULT_CANCELED && !ctxt.isReady2GoFlow()) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.DpGmsLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.DpGmsLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.Congrats);
	            context.getState().Entry(context);
	        }
	        else if (requestCode == SetupFSM.DP_GMS_LAUNCHER
	                && resultCode != Activity.RESULT_CANCELED && ctxt.isReady2GoFlow()) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.DpGmsLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.DpGmsLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.Finish);
	            context.getState().Entry(context);
	        }
	        else {
	            super.OnActivityResult(context, activity, requestCode, resultCode,
	                    data);
	        }
	        return;
	    }
	}

	/**
	 * Backup launcher inside CoreMap, entered from GeneralPrivacy when isVZWflow holds. It makes
	 * the same showBUA call as VerizonMap.BackupAssistant.
	 */
	private static final class CoreMap_VZWBuaLauncher
	    extends CoreMap_Default
	{

	    private CoreMap_VZWBuaLauncher(final String name, final int id)
	    {
	        super(name, id);
	    }

	    protected void Entry(SetupFSMContext context)
	    {
	        SetupFSM ctxt = context.getOwner();
	        ctxt.showBUA(ctxt.getControllerActivity());
	        return;
	    }

	    protected void Default(SetupFSMContext context)
	    {
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.VZWBuaLauncher");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("ENTER TRANSITION: CoreMap.VZWBuaLauncher.Default()");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("EXIT TRANSITION : CoreMap.VZWBuaLauncher.Default()");
	        }
	    }

	    protected void OnActivityResult(SetupFSMContext context, Activity activity,
	            int requestCode, int resultCode, Intent data) {
	        SetupFSM ctxt = context.getOwner();
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.VZWBuaLauncher");
	        }

	        // A result of 0 on START_BUA returns to GeneralPrivacy. A forward result goes to
	        // DpGmsLauncher when isDigitalPersonalizationAvailable holds, and to GoogleSetup
	        // otherwise.
	        if (requestCode == SetupFSM.START_BUA
	                && resultCode == Activity.RESULT_CANCELED) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.VZWBuaLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.VZWBuaLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.GeneralPrivacy);
	            context.getState().Entry(context);
	        }
	        else if (requestCode == SetupFSM.START_BUA
	                && resultCode != Activity.RESULT_CANCELED
	                && ctxt.isDigitalPersonalizationAvailable()) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.VZWBuaLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.VZWBuaLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.DpGmsLauncher);
	            context.getState().Entry(context);
	        }
	        else if (requestCode == SetupFSM.START_BUA
	                && resultCode != Activity.RESULT_CANCELED
	                && !ctxt.isDigitalPersonalizationAvailable()) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.VZWBuaLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.VZWBuaLauncher.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.GoogleSetup);
	            context.getState().Entry(context);
	        }
	        else {
	            super.OnActivityResult(context, activity, requestCode, resultCode,
	                    data);
	        }
	        return;
	    }
	}

	/**
	 * Data selection screen, entered from Start, WifiScreen or UnlcokSIM, or by a back step from
	 * GeneralPrivacy, when isShowDataSelectionScreen holds.
	 */
	private static final class CoreMap_DataSelectionSIM
    extends CoreMap_Default
	{

	    private CoreMap_DataSelectionSIM(final String name, final int id)
	    {
	        super(name, id);
	    }

	    protected void Entry(SetupFSMContext context)
	    {
	        SetupFSM ctxt = context.getOwner();
	        // Opened through launchDataSelectionScreen; the handler below waits for SELECT_DATA.
	        ctxt.launchDataSelectionScreen(ctxt.getControllerActivity());
	        return;
	    }

	    protected void Default(SetupFSMContext context)
	    {
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.DataSelectionSIM");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("ENTER TRANSITION: CoreMap.DataSelectionSIM.Default()");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("EXIT TRANSITION : CoreMap.DataSelectionSIM.Default()");
	        }
	    }

	    protected void OnActivityResult(SetupFSMContext context, Activity activity,
	            int requestCode, int resultCode, Intent data) {
	        context.getOwner();
	        if (context.getDebugFlag()) {
	            context.getDebugStream().println("LEAVING STATE   : CoreMap.DataSelectionSIM");
	        }

	        // A result of 0 on SELECT_DATA leaves the flow for SetupMap.StartHome; any other
	        // result continues to GeneralPrivacy.
	        if (requestCode == SetupFSM.SELECT_DATA
	                && resultCode == Activity.RESULT_CANCELED) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.DataSelectionSIM.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.DataSelectionSIM.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(SetupMap.StartHome);
	            context.getState().Entry(context);
	        }
	        else if (requestCode == SetupFSM.SELECT_DATA
	                && resultCode != Activity.RESULT_CANCELED) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.DataSelectionSIM.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.DataSelectionSIM.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.GeneralPrivacy);
	            context.getState().Entry(context);
	        }
	        else {
	            super.OnActivityResult(context, activity, requestCode, resultCode,
	                    data);
	        }
	        return;
	    }
	}

	/**
	 * SIM unlock screen, entered from Start or WifiScreen when isShowUnLockSIMScreen holds.
	 */
	private static final class CoreMap_UnlcokSIM
    extends CoreMap_Default
	{

	    private CoreMap_UnlcokSIM(final String name, final int id)
	    {
	        super(name, id);
	    }

	    protected void Entry(SetupFSMContext context)
	    {
	        SetupFSM ctxt = context.getOwner();
	        ctxt.launchUnlockSIMScreen(ctxt.getControllerActivity());
	        return;
	    }

	    protected void Default(SetupFSMContext context)
	    {
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.UnlcokSIM");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("ENTER TRANSITION: CoreMap.UnlcokSIM.Default()");
	        }
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("EXIT TRANSITION : CoreMap.UnlcokSIM.Default()");
	        }
	    }

	    protected void OnActivityResult(SetupFSMContext context, Activity activity,
	            int requestCode, int resultCode, Intent data)
	    {
	        SetupFSM ctxt = context.getOwner();
	        if (context.getDebugFlag()) {
	            context.getDebugStream().println("LEAVING STATE   : CoreMap.UnlcokSIM");
	        }

	        // Worked case: RESULT_OK (-1) on UNLOCK_SIM with isShowDataSelectionScreen true goes
	        // to DataSelectionSIM; with that flag false it goes to GeneralPrivacy. A result of 0
	        // leaves for StartHome.
	        if (requestCode == SetupFSM.UNLOCK_SIM
	                && resultCode == Activity.RESULT_CANCELED) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.UnlcokSIM.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.UnlcokSIM.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(SetupMap.StartHome);
	            context.getState().Entry(context);
	        }
	        else if (requestCode == SetupFSM.UNLOCK_SIM
	                && resultCode != Activity.RESULT_CANCELED
	                && ctxt.isShowDataSelectionScreen(activity)) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.UnlcokSIM.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.UnlcokSIM.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.DataSelectionSIM);
	            context.getState().Entry(context);
	        }
	        else if (requestCode == SetupFSM.UNLOCK_SIM
	                && resultCode != Activity.RESULT_CANCELED) {
	            context.getState().Exit(context);
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("ENTER TRANSITION: CoreMap.UnlcokSIM.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }
	            if (context.getDebugFlag()) {
	                context.getDebugStream()
	                        .println("EXIT TRANSITION : CoreMap.UnlcokSIM.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
	            }

	            context.setState(CoreMap.GeneralPrivacy);
	            context.getState().Entry(context);
	        }
	        else {
	            super.OnActivityResult(context, activity, requestCode, resultCode,
	                    data);
	        }
	        return;
	    }
	}

    /**
     * Privacy consent screen of CoreMap, where most earlier screens lead. Its forward result is
     * routed on the owner's flags.
     */
    private static final class CoreMap_GeneralPrivacy extends CoreMap_Default {
        private CoreMap_GeneralPrivacy(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();

            ctxt.showGeneralPrivacy(ctxt.getControllerActivity());
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.GeneralPrivacy");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("ENTER TRANSITION: CoreMap.GeneralPrivacy.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("EXIT TRANSITION : CoreMap.GeneralPrivacy.Default()");
            }
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode,
            int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.GeneralPrivacy");
            }

            // Cancel branches go back to DataSelectionSIM when isShowDataSelectionScreen holds,
            // and otherwise out to SetupMap.StartHome. Every branch also tests the request code,
            // so a result for another request reaches the logging Default.
            if (requestCode == SetupFSM.GENERAL_PRIVACY && resultCode == Activity.RESULT_CANCELED && ctxt.isShowDataSelectionScreen(activity)) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(CoreMap.DataSelectionSIM);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.GENERAL_PRIVACY && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.GENERAL_PRIVACY && resultCode != Activity.RESULT_CANCELED && ctxt.isVZWflow()) {
                // Forward branches are tested in order: isVZWflow first, then
                // isDigitalPersonalizationAvailable, then isReady2GoFlow, and the first that holds
                // wins. Worked case: RESULT_OK with isVZWflow false,
                // isDigitalPersonalizationAvailable false and isReady2GoFlow true goes to Finish;
                // with isReady2GoFlow false it goes to GoogleSetup.
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(CoreMap.VZWBuaLauncher);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.GENERAL_PRIVACY && resultCode != Activity.RESULT_CANCELED && ctxt.isDigitalPersonalizationAvailable()
                && !ctxt.isVZWflow()) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(CoreMap.DpGmsLauncher);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.GENERAL_PRIVACY && resultCode != Activity.RESULT_CANCELED && !ctxt.isDigitalPersonalizationAvailable()
                && ctxt.isReady2GoFlow()) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(CoreMap.Finish);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.GENERAL_PRIVACY && resultCode != Activity.RESULT_CANCELED && !ctxt.isDigitalPersonalizationAvailable()) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.GeneralPrivacy.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(CoreMap.GoogleSetup);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Wifi screen of CoreMap. It is entered from CoreMap.Start when SetupUtility.isWifiFlow is
     * true, or when isSIMandNetworkAvailable is false and SetupUtility.isBootstrapDevice is true.
     */
    private static final class CoreMap_WifiScreen extends CoreMap_Default {
        private CoreMap_WifiScreen(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();

            ctxt.showWifiScreen(ctxt.getControllerActivity());
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.WifiScreen");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("ENTER TRANSITION: CoreMap.WifiScreen.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("EXIT TRANSITION : CoreMap.WifiScreen.Default()");
            }
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode,
            int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.WifiScreen");
            }

            // A result of 0 leaves for StartHome. The unlock and data-selection branches do not
            // test the result code, but 0 never reaches them because the cancel branch comes
            // first.
            if (requestCode == SetupFSM.WIFI_SCREEN && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.WifiScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.WifiScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(SetupMap.StartHome);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.WIFI_SCREEN && ctxt.isShowUnLockSIMScreen()) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.WifiScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.WifiScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(CoreMap.UnlcokSIM);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.WIFI_SCREEN && ctxt.isShowDataSelectionScreen(activity)) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.WifiScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.WifiScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(CoreMap.DataSelectionSIM);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.WIFI_SCREEN && resultCode != Activity.RESULT_CANCELED) {
                // A forward result, when neither SIM screen is needed, goes to GeneralPrivacy.
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.WifiScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.WifiScreen.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(CoreMap.GeneralPrivacy);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * AlwaysOnVoice screen of CoreMap, routed between GoogleSetup and Congrats.
     */
    private static final class CoreMap_AlwaysOnVoice extends CoreMap_Default {
        private CoreMap_AlwaysOnVoice(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();

            ctxt.showAlwaysOnVoice(ctxt.getControllerActivity());
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.AlwaysOnVoice");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("ENTER TRANSITION: CoreMap.AlwaysOnVoice.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("EXIT TRANSITION : CoreMap.AlwaysOnVoice.Default()");
            }
        }

        /**
         * Worked case: 0 on ALWAYS_ON_VOICE goes to GoogleSetup, and RESULT_OK (-1) or 1 goes to
         * Congrats. A different request code is dropped by the logging Default.
         */
        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode,
            int resultCode, Intent data) {
            context.getOwner();

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.AlwaysOnVoice");
            }

            if (requestCode == SetupFSM.ALWAYS_ON_VOICE && resultCode == Activity.RESULT_CANCELED) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.AlwaysOnVoice.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.AlwaysOnVoice.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(CoreMap.GoogleSetup);
                context.getState().Entry(context);
            } else if (requestCode == SetupFSM.ALWAYS_ON_VOICE && resultCode != Activity.RESULT_CANCELED) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.AlwaysOnVoice.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.AlwaysOnVoice.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }

                context.setState(CoreMap.Congrats);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Entry point of CoreMap, reached from SetupMap.StartHome and from the activation steps of
     * VerizonMap and UscMap. Its OnNext holds the tree of tests that decides which screen the core
     * flow opens first.
     */
    private static final class CoreMap_Start extends CoreMap_Default {
        private CoreMap_Start(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();

            ctxt.setExtraIsInitialSetupFlow(true);
            ctxt.onNext(ctxt.getControllerActivity());
        }

        /**
         * This Default moves the machine instead of logging: any event Start does not handle, for
         * example OnBack, OnFinish or Done, exits to CoreMap.Finish.
         */
        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.Start");
            }

            context.getState().Exit(context);

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("ENTER TRANSITION: CoreMap.Start.Default()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("EXIT TRANSITION : CoreMap.Start.Default()");
            }

            context.setState(CoreMap.Finish);
            context.getState().Entry(context);
        }

        /**
         * OK arrives after an update check pushed from OnNext pops back to Start. The flow then
         * opens Congrats.
         */
        @Override
        protected void OK(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.Start");
            }

            context.getState().Exit(context);

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("ENTER TRANSITION: CoreMap.Start.OK()");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("EXIT TRANSITION : CoreMap.Start.OK()");
            }

            context.setState(CoreMap.Congrats);
            context.getState().Entry(context);
        }

        /**
         * Neither request nor result is tested: any activity result while Start is current, from
         * any screen, goes to SkipSetup.
         */
        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode,
            int resultCode, Intent data) {
            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.Start");
            }

            context.getState().Exit(context);

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("ENTER TRANSITION: CoreMap.Start.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
            }

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("EXIT TRANSITION : CoreMap.Start.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
            }

            context.setState(CoreMap.SkipSetup);
            context.getState().Entry(context);
        }

        /**
         * The tests run in a fixed order and the first match wins. A device with setup home
         * disabled ends at Finish before the splash flag is even read.
         */
        @Override
        protected void OnNext(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.Start");
            }

            if (SetupUtility.isSetupHomeDisabled(activity)) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)");
                }

                context.setState(CoreMap.Finish);
                context.getState().Entry(context);
            } else if (ctxt.isShowSplashScreen()) {
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)");
                }

                context.setState(CoreMap.SplashScreen);
                context.getState().Entry(context);
            } else if (!SetupUtility.isWifiFlow(activity)
                && (ctxt.isSIMandNetworkAvailable() || !SetupUtility.isBootstrapDevice())) {
                // Reached when the flow is not a Wifi flow and either SIM and network are
                // available or the device is not a bootstrap device. Worked case: isVerizonFlow
                // false, no OTA request, and isShowUnLockSIMScreen and isShowDataSelectionScreen
                // false with isShowPrivacyControlsScreen true picks GeneralPrivacy.
                if (!ctxt.isVerizonFlow() && SetupUtility.isCdmaOtaRequested(activity)) {
                    context.getState().Exit(context);

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)");
                    }

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)");
                    }

                    context.setState(CoreMap.CdmaActivation);
                    context.getState().Entry(context);
                } else if (ctxt.isShowUnLockSIMScreen()) {
                    context.getState().Exit(context);

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)");
                    }

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)");
                    }

                    context.setState(CoreMap.UnlcokSIM);
                    context.getState().Entry(context);
                } else if (ctxt.isShowDataSelectionScreen(activity)) {
                    context.getState().Exit(context);

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)");
                    }

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)");
                    }

                    context.setState(CoreMap.DataSelectionSIM);
                    context.getState().Entry(context);
                } else if (ctxt.isShowPrivacyControlsScreen()) {
                    context.getState().Exit(context);

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)");
                    }

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)");
                    }

                    context.setState(CoreMap.GeneralPrivacy);
                    context.getState().Entry(context);
                } else if (ctxt.isShowGoogleSetup()) {
                    context.getState().Exit(context);

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)");
                    }

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)");
                    }

                    context.setState(CoreMap.GoogleSetup);
                    context.getState().Entry(context);
                } else if (ctxt.isTosShownDuringSetup()) {
                    context.getState().Exit(context);

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)");
                    }

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)");
                    }

                    context.setState(CoreMap.TermsOfService);
                    context.getState().Entry(context);
                } else if (!ctxt.isSystemUpdateCase(activity)) {
                    // With none of the screen flags set, a run outside the update case goes
                    // directly to Congrats.
                    context.getState().Exit(context);

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)");
                    }

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)");
                    }

                    context.setState(CoreMap.Congrats);
                    context.getState().Entry(context);
                } else if (ctxt.isSystemUpdateCase(activity)) {
                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)");
                    }

                    if (context.getDebugFlag()) {
                        context.getDebugStream()
                            .println("EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)");
                    }

                    // The update check runs as a pushed sub-map, so Start is kept on the stack.
                    context.pushState(CheckUpdateMap.Ready);
                    context.getState().Entry(context);
                } else {
                    super.OnNext(context, activity);
                }
            } else {
                // A Wifi flow, or missing SIM and network on a bootstrap device, opens the Wifi
                // screen first. Its result then leads into the SIM and privacy screens.
                context.getState().Exit(context);

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("ENTER TRANSITION: CoreMap.Start.OnNext(Activity activity)");
                }

                if (context.getDebugFlag()) {
                    context.getDebugStream()
                        .println("EXIT TRANSITION : CoreMap.Start.OnNext(Activity activity)");
                }

                context.setState(CoreMap.WifiScreen);
                context.getState().Entry(context);
            }
        }
    }

    /**
     * QA background flow states, at _States indexes 46 to 48, entered from StartHome when
     * getBackgroundSetupForQA is true.
     */
    abstract static class BackgroundSetupForQAMap {
        public static final BackgroundSetupForQAMap_CreateBackgroundBlueAccount CreateBackgroundBlueAccount =
            new BackgroundSetupForQAMap_CreateBackgroundBlueAccount("BackgroundSetupForQAMap.CreateBackgroundBlueAccount", 0);
        public static final BackgroundSetupForQAMap_QaSilent QaSilent = new BackgroundSetupForQAMap_QaSilent(
                "BackgroundSetupForQAMap.QaSilent", 1);
        public static final BackgroundSetupForQAMap_Finish Finish = new BackgroundSetupForQAMap_Finish(
                "BackgroundSetupForQAMap.Finish", 2);
        private static final BackgroundSetupForQAMap_Default Default = new BackgroundSetupForQAMap_Default(
                "BackgroundSetupForQAMap.Default", -1);
    }

    protected static class BackgroundSetupForQAMap_Default extends SetupFSMState {
        protected BackgroundSetupForQAMap_Default(String name, int id) {
            super(name, id);
        }
    }

    /**
     * QA background setup, first step: the account creation screen (request 6). The screen's own
     * start event arrives here and is only logged by Default.
     */
    private static final class BackgroundSetupForQAMap_CreateBackgroundBlueAccount extends BackgroundSetupForQAMap_Default {
        private BackgroundSetupForQAMap_CreateBackgroundBlueAccount(String name, int id) {
            super(name, id);
        }

        /**
         * createBackgroundBlurAccount starts CreateBlurAccountActivity for request 6.
         */
        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.createBackgroundBlurAccount(ctxt.getControllerActivity());
        }

        /**
         * Logging only. Events other than OnActivityResult are dropped.
         */
        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : BackgroundSetupForQAMap.CreateBackgroundBlueAccount");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: BackgroundSetupForQAMap.CreateBackgroundBlueAccount.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : BackgroundSetupForQAMap.CreateBackgroundBlueAccount.Default()");
            }
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : BackgroundSetupForQAMap.CreateBackgroundBlueAccount");
            }
            if (requestCode == SetupFSM.BACKGROUND_BLUR) {
                // Any result code on BACKGROUND_BLUR, 0 included, continues to QaSilent.
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: BackgroundSetupForQAMap.CreateBackgroundBlueAccount.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : BackgroundSetupForQAMap.CreateBackgroundBlueAccount.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(BackgroundSetupForQAMap.QaSilent);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * QA silent login (request 17). QASilentLogin finishes setup itself and sets no result, so
     * only the request code is tested.
     */
    private static final class BackgroundSetupForQAMap_QaSilent extends BackgroundSetupForQAMap_Default {
        private BackgroundSetupForQAMap_QaSilent(String name, int id) {
            super(name, id);
        }

        /**
         * startQASilentLogin starts QASilentLogin for request 17.
         */
        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.startQASilentLogin(ctxt.getControllerActivity());
        }

        @Override
        protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : BackgroundSetupForQAMap.QaSilent");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: BackgroundSetupForQAMap.QaSilent.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : BackgroundSetupForQAMap.QaSilent.Default()");
            }
        }

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : BackgroundSetupForQAMap.QaSilent");
            }
            if (requestCode == SetupFSM.SILENT_SETUP_QA) {
                context.getState().Exit(context);
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("ENTER TRANSITION: BackgroundSetupForQAMap.QaSilent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : BackgroundSetupForQAMap.QaSilent.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                }
                context.setState(BackgroundSetupForQAMap.Finish);
                context.getState().Entry(context);
            } else {
                super.OnActivityResult(context, activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Ends the QA background flow the same way CoreMap.Finish ends the core flow.
     */
    private static final class BackgroundSetupForQAMap_Finish extends BackgroundSetupForQAMap_Default {
        private BackgroundSetupForQAMap_Finish(String name, int id) {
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
                context.getDebugStream().println("LEAVING STATE   : BackgroundSetupForQAMap.Finish");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: BackgroundSetupForQAMap.Finish.Default()");
            }
            if (context.getDebugFlag()) {
                context.getDebugStream().println("EXIT TRANSITION : BackgroundSetupForQAMap.Finish.Default()");
            }
        }

        /**
         * popState runs in finally, so the stack is unwound even if activityFinish throws. Done is
         * skipped in that case, since it follows the finally block.
         */
        @Override
        protected void OnFinish(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : BackgroundSetupForQAMap.Finish");
            }
            context.getState().Exit(context);
            if (context.getDebugFlag()) {
                context.getDebugStream().println("ENTER TRANSITION: BackgroundSetupForQAMap.Finish.OnFinish(Activity activity)");
            }
            context.clearState();
            try {
                ctxt.activityFinish(activity);
            } finally {
                if (context.getDebugFlag()) {
                    context.getDebugStream().println("EXIT TRANSITION : BackgroundSetupForQAMap.Finish.OnFinish(Activity activity)");
                }
                context.popState();
            }
            context.Done();
        }
    }

    /**
     * CoreMap state instances in id order, at _States indexes 4 to 18; each id equals its index
     * minus 4.
     */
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
     * Flow chooser, pushed above SetupMap.Ready when a HomeActivity starts, and set again when
     * several early screens are cancelled. Its Entry and Exit switch the welcome layout, and its
     * three-argument OnNext selects the flow.
     */
    private static final class SetupMap_StartHome extends SetupMap_Default {
        private SetupMap_StartHome(String name, int id) {
            super(name, id);
        }

        /**
         * The welcome layout is shown only outside the Ready2Go and tablet flows: both flags false
         * gives true, and either flag true gives false.
         */
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.setShowWelcomeLayout(!ctxt.isReady2GoFlow() && !ctxt.isTabletFlow());
        }

        /**
         * Exit is overridden only here, so each transition out of StartHome that calls Exit hides
         * the welcome layout. Every OnNext branch below calls it before setting the next state.
         */
        protected void Exit(SetupFSMContext context) {
            context.getOwner().setShowWelcomeLayout(false);
        }

        /**
         * Logging only. OnActivityResult, the one-argument OnNext and other events are dropped
         * while StartHome waits for OnNext with a result code.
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
         * Flow selection in priority order: getBackgroundSetupForQA, isTabletFlow, isVerizonFlow
         * (split on RESULT_NEXT_1), isUscFlow, isEmaraFlatRatePlan, then RESULT_NEXT_1, else
         * CoreMap.Start. Worked case: isVerizonFlow true with RESULT_NEXT_1 goes to CoreMap.Start
         * rather than VerizonMap.Start, while RESULT_NEXT_1 with every flag false goes to
         * CoreMap.SkipSetup.
         */
        protected void OnNext(SetupFSMContext context, Activity activity, int resultCode) {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : SetupMap.StartHome");
            }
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
            } else if (ctxt.isVerizonFlow() && resultCode == SetupFSM.RESULT_NEXT_1) {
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
            } else if (resultCode == SetupFSM.RESULT_NEXT_1) {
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
     * Base state while no flow runs. OnStartActivity pushes a flow above it, and the end of a flow
     * pops back to it.
     */
    private static final class SetupMap_Ready extends SetupMap_Default {
        private SetupMap_Ready(String name, int id) {
            super(name, id);
        }

        /**
         * Logging only, which is what lets Ready absorb OK, OnActivityResult and OnFinish when no
         * flow is pushed.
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
         * Loopback on Done: the current state is saved, cleared while the controller activity is
         * set to null, and restored without Exit or Entry. Any event routed during
         * setControllerActivity would throw from getState.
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
         * A back step while no flow is pushed is logged and ignored: there is no Exit and no
         * change of state.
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

        /**
         * OnNext while Ready is current is logged and ignored the same way.
         */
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
         * Chooses the map to push from the activity's type, tested in this order: HomeActivity,
         * TosActivity, CreateBlurAccountActivity, AttHomeActivity. An activity matching more than
         * one type takes the first. Any other activity goes to Ready's logging Default.
         */
        protected void OnStartActivity(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : SetupMap.Ready");
            }

            if ((activity instanceof HomeActivity)) {
                // Each branch saves Ready, clears it for the owner call, then restores it before
                // pushState, so Ready is what ends up beneath the pushed state.
                SetupFSMState endState = context.getState();
                if (context.getDebugFlag()) {
                    context.getDebugStream().println(
                            "ENTER TRANSITION: SetupMap.Ready.OnStartActivity(Activity activity)");
                }
                context.clearState();
                try {
                    // HomeActivity and AttHomeActivity become the controller through
                    // setControllerActivity; the TosActivity and CreateBlurAccountActivity
                    // branches use setControllerWithoutInitFSM instead.
                    ctxt.setControllerActivity(activity);
                } finally {
                    if (context.getDebugFlag()) {
                        context.getDebugStream().println(
                                "EXIT TRANSITION : SetupMap.Ready.OnStartActivity(Activity activity)");
                    }

                    context.setState(endState);
                    // StartHome is pushed, not set, so Ready stays beneath it and the flow's
                    // Finish state can pop back to Ready.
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
                    // TosMap.Ready has no Entry override, so this call runs the empty base method.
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
                    // CreateBackgroundBlurAccountMap.Ready likewise keeps the empty base Entry.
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
                    // The Ready2Go flow is pushed directly, skipping StartHome and its welcome
                    // layout.
                    context.pushState(Ready2GoMap.Start);
                    context.getState().Entry(context);
                }
            } else {
                super.OnStartActivity(context, activity);
            }
        }
    }

    /**
     * Initial state given to the constructor. It handles only Start and has no Default override,
     * so any event before Start throws TransitionUndefinedException.
     */
    private static final class SetupMap_Startup extends SetupMap_Default {
        private SetupMap_Startup(String name, int id) {
            super(name, id);
        }

        /**
         * Start moves to Ready. Startup and Ready both keep the base Entry and Exit, so this
         * transition changes only the current state.
         */
        protected void Start(SetupFSMContext context) {
            if (context.getDebugFlag()) {
                context.getDebugStream().println("LEAVING STATE   : SetupMap.Startup");
            }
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
     * Base of every state: Entry and Exit do nothing, and each event handler forwards to Default.
     * Subclasses override only the events they handle, and their Default override decides whether
     * the rest are thrown or ignored.
     */
    public abstract static class SetupFSMState extends State {

        protected SetupFSMState(String name, int id) {
            super(name, id);
        }

        /**
         * Empty default. A state without an Entry override opens nothing when it becomes current;
         * that is the case for SetupMap.Startup, SetupMap.Ready, TosMap.Ready and
         * CreateBackgroundBlurAccountMap.Ready.
         */
        protected void Entry(SetupFSMContext context) {
        }

        protected void Exit(SetupFSMContext context) {
        }

        /**
         * Default is called through virtual dispatch, so a subclass's Default override runs here.
         * The super.OnActivityResult calls in the states rely on this to drop results for other
         * request codes.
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
         * Reached only while the current state keeps this Default. The exception names the state
         * and the event set by the context's dispatch method, for example "State:
         * VerizonMap.Start, Transition: OnBack".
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
