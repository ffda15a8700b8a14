package com.motorola.blur.fsm;

import android.app.Activity;
import android.content.Intent;
import java.io.Serializable;

import statemap.FSMContext;

/**
 * Holds the current setup state for a SetupFSM owner. Every state casts getOwner() to SetupFSM, so
 * any other owner type fails with a ClassCastException on the first Entry or result. The states
 * are shared static instances with no per-context fields, so one state object serves every
 * context.
 */
public class SetupFSMContext extends FSMContext
    implements Serializable
{
	/**
	 * Base for the CoreMap states. Each subclass overrides only the transitions it handles and
	 * passes every other request code on to super.
	 */
	protected static class CoreMap_Default
	    extends SetupFSMState
	{

	    protected CoreMap_Default(final String name, final int id) {
	        super(name, id);
	    }
	}

	/**
	 * Google setup step. It is reached from SplashScreen and from VZWBuaLauncher when digital
	 * personalization is unavailable.
	 */
	private static final class CoreMap_GoogleSetup
	    extends CoreMap_Default
	{

	    private CoreMap_GoogleSetup(final String name, final int id)
	    {
	        super(name, id);
	    }

	    /**
	     * Runs only after a transition has already made this the current state, so the controller
	     * activity it uses belongs to the owner at that moment.
	     */
	    protected void Entry(SetupFSMContext context)
	    {
	        SetupFSM ctxt = (SetupFSM) context.getOwner();
	        ctxt.showGoogleSetup(ctxt.getControllerActivity());
	        return;
	    }

	    /**
	     * Only logs. No Exit, setState or Entry runs, so the state and the screen stay as they
	     * are.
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
	     * Exit must run before setState: getState() still returns GoogleSetup here. Swapping the
	     * two lines would call Congrats' Exit instead.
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

	        // Entry comes after setState so that it runs on Congrats, which shows the next screen.
	        context.setState(CoreMap.Congrats);
	        context.getState().Entry(context);
	        return;
	    }

	    /**
	     * The branch order decides the outcome, because the conditions overlap. Cancel is checked
	     * first, then the ToS flag, then the system update test.
	     */
	    protected void OnActivityResult(SetupFSMContext context, Activity activity,
	            int requestCode, int resultCode, Intent data) {
	        SetupFSM ctxt = (SetupFSM) context.getOwner();
	        // This is logged before any condition is tested, so it also appears when the result
	        // falls through to super and the state does not change.
	        if (context.getDebugFlag()) {
	            context.getDebugStream().println("LEAVING STATE   : CoreMap.GoogleSetup");
	        }

	        // Tested before the ToS flag, so a canceled request 14 always leads to GeneralPrivacy,
	        // even when ToS was shown during setup.
	        if (requestCode == 14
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
	        else if (requestCode == 14
	                && !ctxt.isSystemUpdateCase(activity)) {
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
	        else if (requestCode == 14
	                && ctxt.isSystemUpdateCase(activity)) {
				// Unlike every other branch, this one never calls Exit on GoogleSetup, because the
				// state is pushed rather than replaced.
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
				// Entry runs on CheckUpdateMap.Ready, which is now the top of the stack, not on
				// GoogleSetup.
				context.getState().Entry(context);
	 	    }
	        else {
	            // Only request codes other than 14 reach this, and only while the ToS flag is
	            // false.
	            super.OnActivityResult(context, activity, requestCode, resultCode,
	                    data);
	        }
	        return;
	    }
	}

	/**
	 * First CoreMap screen. Its only handled result moves on to GoogleSetup.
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
	        SetupFSM ctxt = (SetupFSM) context.getOwner();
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

	    /**
	     * Request 2 moves on whatever the result code is. A canceled splash screen still goes on
	     * to GoogleSetup.
	     */
	    protected void OnActivityResult(SetupFSMContext context, Activity activity,
	            int requestCode, int resultCode, Intent data) {
	        context.getOwner();
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.SplashScreen");
	        }

	        if (requestCode == 2) {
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
	 * CDMA OTA activation step. Both of its outcomes end in GeneralPrivacy.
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
	        SetupFSM ctxt = (SetupFSM) context.getOwner();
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

	        // Both request 23 branches lead to GeneralPrivacy, so the result code changes only
	        // which branch logs, not the next state.
	        if (requestCode == 23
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
	        else if (requestCode == 23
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
	 * Every non-canceled result 28 leaves through one of two states, picked by isReady2GoFlow.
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
	        SetupFSM ctxt = (SetupFSM) context.getOwner();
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
	        SetupFSM ctxt = (SetupFSM) context.getOwner();
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.DpGmsLauncher");
	        }

	        // A canceled request 28 goes back to GeneralPrivacy, the same target the other
	        // launcher states use on cancel.
	        if (requestCode == 28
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
	        else if (requestCode == 28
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
	        else if (requestCode == 28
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
	 * BUA step. It can lead to DpGmsLauncher or straight to GoogleSetup.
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
	        SetupFSM ctxt = (SetupFSM) context.getOwner();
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
	        SetupFSM ctxt = (SetupFSM) context.getOwner();
	        if (context.getDebugFlag()) {
	            context.getDebugStream()
	                    .println("LEAVING STATE   : CoreMap.VZWBuaLauncher");
	        }

	        // A canceled request 5 goes to GeneralPrivacy before digital personalization is
	        // checked at all.
	        if (requestCode == 5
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
	        else if (requestCode == 5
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
	        else if (requestCode == 5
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
	 * Data selection step. It is entered from UnlcokSIM when isShowDataSelectionScreen is true.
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
	        SetupFSM ctxt = (SetupFSM) context.getOwner();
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

	        // A cancel leaves CoreMap for SetupMap.StartHome through setState, not pushState, so
	        // nothing on the stack returns here afterwards.
	        if (requestCode == 34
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
	        else if (requestCode == 34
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
	 * SIM unlock step. A cancel goes to SetupMap.StartHome, and a success goes to DataSelectionSIM
	 * or GeneralPrivacy.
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
	        SetupFSM ctxt = (SetupFSM) context.getOwner();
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
	        SetupFSM ctxt = (SetupFSM) context.getOwner();
	        if (context.getDebugFlag()) {
	            context.getDebugStream().println("LEAVING STATE   : CoreMap.UnlcokSIM");
	        }

	        // A canceled request 32 leaves CoreMap for SetupMap.StartHome, the same as a cancel in
	        // DataSelectionSIM.
	        if (requestCode == 32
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
	        else if (requestCode == 32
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
	        else if (requestCode == 32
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
/* ------------------------- Declare the states of type:  CheckUpdateMap----------------------------*/
	abstract static class CheckUpdateMap
	{
		/**
		 * State ids are counted per map: Ready is 0 here, and SetupMap.Startup is also 0. An id
		 * alone therefore does not tell states in different maps apart.
		 */
		public static final CheckUpdateMap_Ready Ready = new CheckUpdateMap_Ready(
	        "CheckUpdateMap.Ready", 0);
		
	    /**
	     * Default has id -1, outside the 0-based range of the real states, and it is private, so
	     * no transition can target it by name.
	     */
	    private static final CheckUpdateMap_Default Default = new CheckUpdateMap_Default(
	        "CheckUpdateMap.Default", -1);
	}

/* ------------------------- Declare the states of type:  SetupMap----------------------------*/
	abstract static class SetupMap
	{
	    /**
	     * The SetupMap ids run 0, 1, 2 in declaration order: Startup, Ready, StartHome.
	     */
	    public static final SetupMap_Startup Startup = new SetupMap_Startup(
	        "SetupMap.Startup", 0);
	    public static final SetupMap_Ready Ready = new SetupMap_Ready(
	        "SetupMap.Ready", 1);
	    public static final SetupMap_StartHome StartHome = new SetupMap_StartHome(
	        "SetupMap.StartHome", 2);

	    /**
	     * As in CheckUpdateMap, Default has id -1 and is private to the map.
	     */
	    private static final SetupMap_Default Default = new SetupMap_Default(
	        "SetupMap.Default", -1);
	}
}
