package ua.cv.westward.networktools;

/**
 * Defines set of supported actions on a particular result entry.
 */
enum ActionType {

    CHECK,

    EDIT,

}
