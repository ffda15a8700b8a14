package com.motorola.blur.fsm;

import android.app.Activity;
import android.content.Intent;
import com.motorola.setup.SetupUtility;
import java.io.Serializable;

import statemap.FSMContext;

/**
 * Transitions always run in this order: Exit on the old state, set the new state, then Entry on
 * it. Entry is what opens each state's screen, so setting a state without calling Entry leaves
 * nothing shown. Forward order is BackupAssistantIntro, BackupAssistant, HuxEmail, Congrats,
 * Finish. A result other than 0 on a screen's own request code moves forward one screen. A result
 * of 0 (Activity.RESULT_CANCELED) moves back.
 */
public class SetupFSMContext extends FSMContext implements Serializable {

	private static final class VerizonMap_Finish extends VerizonMap_Default {

		private VerizonMap_Finish(String name, int id) {
			super(name, id);
		}

		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.onFinish(ctxt.getControllerActivity());
		}

		/**
		 * Default only writes debug lines. It never exits or changes the state, so the machine
		 * stays in Finish.
		 */
		protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.Finish");
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.Finish.Default()");
            if (context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : VerizonMap.Finish.Default()");
		}

		protected void OnFinish(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.Finish");
            context.getState().Exit(context);
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.Finish.OnFinish(Activity activity)");
            // The state is cleared before the action runs, so activityFinish runs with no current
            // state. popState in the finally block then returns to the state last pushed, even if
            // activityFinish throws.
            context.clearState();
            try {
                ctxt.activityFinish(activity);
            } finally {
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.Finish.OnFinish(Activity activity)");
                context.popState();
            }
            // This line is reached only when activityFinish returns normally. If it throws,
            // popState still runs, but this call is skipped.
            context.Done();
		}

	}

	private static final class VerizonMap_SkipSetup extends VerizonMap_Default {

		private VerizonMap_SkipSetup(String name, int id) {
			super(name, id);
		}

		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            ctxt.showSkipSetup(ctxt.getControllerActivity(), ctxt.getSkipSetupExtra());
            // The extra is cleared after it is passed on, so it is used once. A later entry into
            // SkipSetup passes null unless the extra is set again.
            ctxt.setSkipSetupExtra(null);
		}

		/**
		 * As in the other states, Default only logs and leaves the machine in SkipSetup.
		 */
		protected void Default(SetupFSMContext context) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.SkipSetup");
            if (context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: VerizonMap.SkipSetup.Default()");
            if (context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : VerizonMap.SkipSetup.Default()");
		}

		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            // LEAVING STATE is printed before the request code is checked, so it also appears for
            // results passed to the inherited handler, even though no state is left.
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.SkipSetup");
            // Request 7: a cancel goes to SetupMap.StartHome, and any other result goes to Finish.
            // Other request codes go to the inherited handler.
            if (requestCode == 7 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.SkipSetup.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.SetupMap.StartHome);
                context.getState().Entry(context);
            } else
            if (requestCode == 7) {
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

	private static final class VerizonMap_Congrats extends VerizonMap_Default {

		private VerizonMap_Congrats(String name, int id) {
			super(name, id);
		}

		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            // The chooser is disabled before the Congrats screen is shown. It stays disabled until
            // a non-cancel result for request 10 arrives.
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

		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.Congrats");
            // Request 10: a cancel steps back to HuxEmail, and any other result goes on to Finish.
            // Results for other request codes go to the inherited handler.
            if (requestCode == 10 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.VerizonMap.HuxEmail);
                context.getState().Entry(context);
            } else
            if (requestCode == 10) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.Congrats.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                // setChooserAllowed runs with no current state. The finally block still moves to
                // Finish and runs its Entry if that call throws, and the exception then
                // propagates.
                context.clearState();
                try {
                    // Congrats.Entry disables the chooser, and in these states it is enabled again
                    // only here. A canceled result leaves it disabled while stepping back to
                    // HuxEmail.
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

		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.HuxEmail");
            // A cancel on request 13 skips back past BackupAssistant to BackupAssistantIntro. Any
            // other result moves forward to Congrats.
            if (requestCode == 13 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.HuxEmail.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.HuxEmail.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.VerizonMap.BackupAssistantIntro);
                context.getState().Entry(context);
            } else
            if (requestCode == 13) {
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

		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.BackupAssistant");
            // Request 5: a cancel goes back to BackupAssistantIntro, and any other result goes
            // forward to HuxEmail.
            if (requestCode == 5 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.BackupAssistant.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.BackupAssistant.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.VerizonMap.BackupAssistantIntro);
                context.getState().Entry(context);
            } else
            if (requestCode == 5) {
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
		 * Unlike the other screens, requestCode is never checked here. Every result is handled in
		 * this state and none reaches the inherited handler. A result of 0
		 * (Activity.RESULT_CANCELED) returns to SetupMap.StartHome. Any other result moves on to
		 * BackupAssistant.
		 */
		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.BackupAssistantIntro");
            if (resultCode == 0) {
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

		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.DeviceActivation");
            // Request 23 has three outcomes. A result of 0 goes to SetupMap.StartHome without
            // marking anything visited. A result of 1 (Activity.RESULT_FIRST_USER) marks 4096
            // visited and goes to SetupMap.StartHome. Any other result marks 4096 visited and goes
            // to CoreMap.Start. Results for other request codes go to the inherited handler.
            if (requestCode == 23 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.DeviceActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.DeviceActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.SetupMap.StartHome);
                context.getState().Entry(context);
            } else
            if (requestCode == 23 && resultCode == 1) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.DeviceActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.clearState();
                try {
                    // This is the same value SimActivation marks, so both activation routes record
                    // the same visited value.
                    ctxt.setVisited(4096L);
                } finally {
                    if (context.getDebugFlag())
                        context.getDebugStream().println("EXIT TRANSITION : VerizonMap.DeviceActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                    context.setState(SetupFSMContext.SetupMap.StartHome);
                    context.getState().Entry(context);
                }
            } else
            if (requestCode == 23) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.DeviceActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.clearState();
                try {
                    ctxt.setVisited(4096L);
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

		protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode, int resultCode, Intent data) {
            SetupFSM ctxt = context.getOwner();
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.SimActivation");
            // Request 12: a cancel goes to SetupMap.StartHome with nothing marked. Any other
            // result marks 4096 visited and goes to CoreMap.Start.
            if (requestCode == 12 && resultCode == 0) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                if (context.getDebugFlag())
                    context.getDebugStream().println("EXIT TRANSITION : VerizonMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                context.setState(SetupFSMContext.SetupMap.StartHome);
                context.getState().Entry(context);
            } else
            if (requestCode == 12) {
                context.getState().Exit(context);
                if (context.getDebugFlag())
                    context.getDebugStream().println("ENTER TRANSITION: VerizonMap.SimActivation.OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                // The visited mark is made with no current state. The finally block enters
                // CoreMap.Start even if setVisited throws.
                context.clearState();
                try {
                    ctxt.setVisited(4096L);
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

	private static final class VerizonMap_Start extends VerizonMap_Default {

		private VerizonMap_Start(String name, int id) {
			super(name, id);
		}

		protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();
            // Entry hands straight to the owner's onNext with the controller activity. The choice
            // of activation state is made in OnNext below.
            ctxt.onNext(ctxt.getControllerActivity());
		}

		protected void OnNext(SetupFSMContext context, Activity activity) {
            if (context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : VerizonMap.Start");
            // Exactly one activation state is entered. It is DeviceActivation when
            // SetupUtility.isCdmaOtaRequested reports true for this activity, otherwise
            // SimActivation.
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

	/**
	 * This base class adds nothing to SetupFSMState. Any event a Verizon state does not override
	 * gets SetupFSMState's handling.
	 */
	protected static class VerizonMap_Default extends SetupFSMState {
		protected VerizonMap_Default(String name, int id) {
			super(name, id);
		}

	}

	/**
	 * These state objects are shared static instances, so states compare by identity. Each name
	 * follows the "Map.State" form printed in the debug lines. Default uses id -1, outside the 0
	 * to 2 range of the named states.
	 */
	abstract static class SetupMap {
		public static final SetupFSMContext.SetupMap_Startup Startup = new SetupFSMContext.SetupMap_Startup("SetupMap.Startup", 0);
		public static final SetupFSMContext.SetupMap_Ready Ready = new SetupFSMContext.SetupMap_Ready("SetupMap.Ready", 1);
		public static final SetupFSMContext.SetupMap_StartHome StartHome = new SetupFSMContext.SetupMap_StartHome("SetupMap.StartHome", 2);
		private static final SetupFSMContext.SetupMap_Default Default = new SetupFSMContext.SetupMap_Default("SetupMap.Default", -1);
	}

}
