/*
 * Identifies which feature a coach mark explains; each constant selects its content in
 * CoachMarkResources.
 */
package co.alnoto.ui.coach;

public enum CoachMarkType {
    QuickTag,
    Delete_Share,
    AttachTag,
    SelectPhoto,
    LockPhoto,
    DuplicateDelete
}
