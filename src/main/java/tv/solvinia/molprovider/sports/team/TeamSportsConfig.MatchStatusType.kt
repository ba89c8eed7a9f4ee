package tv.solvinia.molprovider.sports.team

/**
 * PLAYED, FIXTURE, POSTPONED and CANCELLED turn isPlaying off. UNKNOWN, PLAYING, SUSPEND and BREAK
 * still report playing.
 */
internal enum class MatchStatusType(val typeName: String) {
    UNKNOWN("unknown"),

    PLAYED("Played") {
        override fun isPlayed():Boolean {
            return true
        }
        override fun isPlaying():Boolean {
            return false
        }
    },

    PLAYING("Playing"),
    FIXTURE("Fixture") {
        override fun isFixture():Boolean {
            return true
        }
        override fun isPlaying():Boolean {
            return false
        }
    },
    POSTPONED("Postponed") {
        override fun isPlaying():Boolean {
            return false
        }
        override fun isPostponed():Boolean {
            return true
        }
    },
    SUSPEND("Suspend") {
        override fun isSuspend():Boolean {
            return true
        }
    },
    BREAK("Break") {
        override fun isBreak():Boolean {
            return true
        }
    },
    CANCELLED("Cancelled") {
        override fun isPlaying():Boolean {
            return false
        }
    };

    open fun isPlayed():Boolean {
        return false
    }
    open fun isFixture(): Boolean {
        return false
    }
    /**
     * Defaults to true, so a new entry counts as playing unless it overrides this.
     */
    open fun isPlaying():Boolean {
        return true
    }
    open fun isBreak(): Boolean {
        return false
    }
    open fun isPostponed(): Boolean {
        return false
    }
    open fun isSuspend(): Boolean {
        return false
    }

}
