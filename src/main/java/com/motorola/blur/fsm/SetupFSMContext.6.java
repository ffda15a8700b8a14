package com.motorola.blur.fsm;

import android.app.Activity;
import android.content.Intent;
import com.motorola.setup.SetupUtility;
import java.io.Serializable;

import statemap.FSMContext;

/**
 * Context for the setup state machine. It holds the current state and a stack of pushed states,
 * and routes each event to whatever state is current. Transitions follow one pattern: Exit the
 * current state, setState, then Entry on the state just set.
 */
public class SetupFSMContext extends FSMContext implements Serializable {

    /**
     * Check-update sub-map. Start pushes Ready onto the stack rather than replacing itself with
     * it.
     */
    abstract static class CheckUpdateMap {
        public static final CheckUpdateMap_Ready Ready;
        private static final CheckUpdateMap_Default Default;

        static {
             // State ids count from 0 within each map, and the catch-all Default takes -1 so it
             // never matches a real state id.
             Ready = new CheckUpdateMap_Ready("CheckUpdateMap.Ready", 0);
             // Default is private because it only supplies fallback handling and is never a
             // transition target.
             Default = new CheckUpdateMap_Default("CheckUpdateMap.Default", -1);
        }
    }

    abstract static class SetupMap {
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
     * Screen state that shows the general privacy screen on entry and branches on its result.
     */
    private static final class CoreMap_GeneralPrivacy extends CoreMap_Default {
        private CoreMap_GeneralPrivacy(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            // Entry only shows the screen. The next move happens when the result comes back
            // through OnActivityResult.
            SetupFSM ctxt = context.getOwner();

            ctxt.showGeneralPrivacy(ctxt.getControllerActivity());
        }

        /**
         * Default only logs. It calls neither Exit nor setState, so the machine stays in
         * GeneralPrivacy.
         */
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

            // This is logged before any guard is tested, so it also appears when no branch matches
            // and the event goes to the superclass.
            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.GeneralPrivacy");
            }

            // Guards are tried top to bottom and the first match wins. Only request code 25 is
            // handled here. A result code of 0 is Activity.RESULT_CANCELED.
            if (requestCode == 25 && resultCode == 0 && ctxt.isShowDataSelectionScreen(activity)) {
                // Exit must run while GeneralPrivacy is still current, because getState() changes
                // once setState is called.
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
                // Entry is called after setState, so getState() now returns DataSelectionSIM and
                // its screen is shown.
                context.getState().Entry(context);
            } else if (requestCode == 25 && resultCode == 0) {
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
            } else if (requestCode == 25 && resultCode != 0 && ctxt.isVZWflow()) {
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
            } else if (requestCode == 25 && resultCode != 0 && ctxt.isDigitalPersonalizationAvailable()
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
            } else if (requestCode == 25 && resultCode != 0 && !ctxt.isDigitalPersonalizationAvailable()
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
            } else if (requestCode == 25 && resultCode != 0 && !ctxt.isDigitalPersonalizationAvailable()) {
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
     * Screen state for the Wi-Fi screen, entered from Start when the Wi-Fi flow applies or no SIM
     * and network are usable on a bootstrap device.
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

        /**
         * Default only logs and leaves the machine in WifiScreen.
         */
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

            // Result 0 goes straight to StartHome. The next two guards do not test resultCode, so
            // they catch every other result for request 29.
            if (requestCode == 29 && resultCode == 0) {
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
            } else if (requestCode == 29 && ctxt.isShowUnLockSIMScreen()) {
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
            } else if (requestCode == 29 && ctxt.isShowDataSelectionScreen(activity)) {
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
            } else if (requestCode == 29 && resultCode != 0) {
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
     * Screen state for the always-on voice screen. Request code 26 picks the next state; any other
     * request goes to the superclass.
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

        /**
         * Default only logs and leaves the machine in AlwaysOnVoice.
         */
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

        @Override
        protected void OnActivityResult(SetupFSMContext context, Activity activity, int requestCode,
            int resultCode, Intent data) {
            context.getOwner();

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.AlwaysOnVoice");
            }

            // Result 0 continues to GoogleSetup, while any other result goes directly to Congrats.
            if (requestCode == 26 && resultCode == 0) {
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
            } else if (requestCode == 26 && resultCode != 0) {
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
     * First state of the core map. Its entry immediately advances the flow by calling onNext.
     */
    private static final class CoreMap_Start extends CoreMap_Default {
        private CoreMap_Start(String name, int id) {
            super(name, id);
        }

        @Override
        protected void Entry(SetupFSMContext context) {
            SetupFSM ctxt = context.getOwner();

            // The initial-setup flag is set before onNext so it is already in place for whatever
            // that call starts.
            ctxt.setExtraIsInitialSetupFlow(true);
            ctxt.onNext(ctxt.getControllerActivity());
        }

        /**
         * Unlike the screen states, Default here really leaves Start and goes to Finish.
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
         * OK goes straight to Congrats and skips every intermediate screen.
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
         * Every result, whatever its request or result code, leads to SkipSetup. No guard is
         * tested.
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

        @Override
        protected void OnNext(SetupFSMContext context, Activity activity) {
            SetupFSM ctxt = context.getOwner();

            if (context.getDebugFlag()) {
                context.getDebugStream()
                    .println("LEAVING STATE   : CoreMap.Start");
            }

            // When setup home is disabled, the flow finishes at once and none of the other checks
            // are consulted.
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
                // CDMA activation is considered only when the Verizon flow is off, and it precedes
                // every other screen in this chain.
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
                    // This is the only branch that calls no Exit. Start is not left, so its exit
                    // actions do not run and it stays below the pushed state.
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
     * Base for core-map states. Events a state does not override go to SetupFSMState through the
     * super calls above.
     */
    protected static class CoreMap_Default extends SetupFSMState {
        protected CoreMap_Default(String name, int id) {
            super(name, id);
        }
    }
}
