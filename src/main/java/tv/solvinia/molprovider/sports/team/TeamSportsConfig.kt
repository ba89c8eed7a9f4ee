package tv.solvinia.molprovider.sports.team

class TeamSportsConfig {

    /**
     * Separates table rounds from cup rounds, with UNKNOWN as its own value.
     */
    enum class RoundType(val roundName: String) {
        UNKNOWN("unknown"),
        TABLE("table"),
        CUP("cup")
    }

    /**
     * Only GROUP is defined besides UNKNOWN.
     */
    enum class TableListType(val typeName: String) {
        UNKNOWN("unknown"),

        GROUP("group")
    }

    /**
     * Only CLUB is defined besides UNKNOWN.
     */
    enum class TeamType(val typeName: String) {
        UNKNOWN("unknown"),

        CLUB("club")
    }

    /**
     * Related-team kinds, each with a lowercase typeName.
     */
    enum class TeamRelatedType(val typeName: String) {
        UNKNOWN("unknown"),
        RESERVE("reserve"),
        YOUTH("youth")
    }

    /**
     * PLAYED, FIXTURE, POSTPONED and CANCELLED turn isPlaying off. UNKNOWN, PLAYING, SUSPEND and BREAK
     * still report playing.
     */
    enum class MatchStatusType(val typeName: String) {
        UNKNOWN("unknown"),

        PLAYED("Played") {
            override val isPlayed: Boolean
                get() = true
            override val isPlaying: Boolean
                get() = false
        },

        PLAYING("Playing"),
        FIXTURE("Fixture") {
            override val isFixture: Boolean
                get() = true
            override val isPlaying: Boolean
                get() = false
        },
        POSTPONED("Postponed") {
            override val isPlaying: Boolean
                get() = false
            override val isPostponed: Boolean
                get() = true
        },
        SUSPEND("Suspend") {
            override val isSuspend: Boolean
                get() = true
        },
        BREAK("Break") {
            override val isBreak: Boolean
                get() = true
        },
        CANCELLED("Cancelled") {
            override val isPlaying: Boolean
                get() = false
        };

        open val isPlayed: Boolean
            get() = false
        open val isFixture: Boolean
            get() = false
        /**
         * Defaults to true, so a new entry counts as playing unless it overrides this.
         */
        open val isPlaying: Boolean
            get() = true
        open val isBreak: Boolean
            get() = false
        open val isPostponed: Boolean
            get() = false
        open val isSuspend: Boolean
            get() = false

    }

    /**
     * Head-to-head splits for home, away and neutral, plus the total.
     */
    enum class Head2HeadStatType(val typeName: String) {
        UNKNOWN("unknown"),
        HOME("home"),
        AWAY("away"),
        NEUTRAL("neutral"),
        TOTAL("total")
    }

    /**
     * Shared by all ranking enums. Only the type key is exposed.
     */
    interface RankingsType {
        val type:String
    }

    enum class FootballRankingsPeopleType(
            override val type: String,
            private val typeName: String,
            private val aggr: String,
            private val cat: String
    ): RankingsType {
        GOALS("goals","Goals","sum","people"),
        ASSISTS("assists","Assists","sum","people"),
        GOAL_INVOLVEMENTS("goal_involvements", "Goal Involvements", "sum", "people"),
        FOULS("fouls","Fouls","sum","people"),
        FOULED("fouled","Fouled","sum","people"),
        /**
         * Clean sheets has an empty aggr, unlike the other summed categories.
         */
        CLEAN_SHEETS("clean_sheets","Clean sheet","","people"),
        SAVES("saves","Saves","sum","people")
    }

    enum class FootballRankingsTeamType(
            override val type: String,
            private val typeName: String,
            private val aggr: String,
            private val cat: String
    ): RankingsType {
        GOALS("goals","Goals","sum", "team"),
        ASSISTS("assists","Assists","sum", "team"),
        /**
         * Possession is averaged rather than summed. Clean sheets below again has an empty aggr.
         */
        POSSESSION_AVG("possession_avg","Possession","avg", "team"),
        CLEAN_SHEETS("clean_sheets", "Clean sheet", "", "team"),
        SAVES("saves","Saves","sum", "team"),
        FOULS("fouls","Fouls","sum", "team"),
        FOULED("fouled","Fouled","sum", "team"),
    }

    /**
     * Each zoneId pairs with a short title and an opaque ARGB color. Several ids share both:
     * uefa_conference_lg, uefa_conf_lg and uefa_ecl all give ECL.
     */
    enum class FootballStandingsColorType(
            val zoneId: String,
            val title: String,
            val color: Long
    ) {
        CHAMP_LEAGUE("champ_league", "UCL", 0xFF0000ff),
        CHAMP_LEAGUE_Q("champ_league_q", "UCL Q", 0xFFADD8E6),
        CHAMP_ROUND("champ_round", "PO (UCL)", 0xFFADD8E6),
        EUROPA_LEAGUE("europa_league", "UEL", 0xFFFFA500),
        EUROPA_LEAGUE_Q("europa_league_q", "UEL Q", 0xFFFFD580),
        EUROPEAN_PLAYOFFS("european_playoffs", "PO (UEL)", 0xFFFFD580),
        UEFA_CONFERENCE_LG("uefa_conference_lg", "ECL", 0xFF00FF00),
        UEFA_CONF_LG("uefa_conf_lg","ECL",0xFF00FF00),
        UEFA_ECL("uefa_ecl", "ECL",0xFF00FF00),
        UEFA_CONF_LG_PO("uefa_conf_lg_po", "ECL PO", 0xFF90EE90),
        REL_PLAYOFF("rel_playoff", "Rel. PO", 0xFFFFFF00),
        RELEGATION("relegation", "Rel.", 0xFFFF0000),

        REL_ROUND("rel_round", "Rel. Rd", 0xFFFF0000),
        CHAMP_PLAYOFFS("champ_playoffs", "PO", 0xFF00FF00),
        WILD_CARD("wild_card", "WC", 0xFFFFA500),
        PROMOTION("promotion", "Promo", 0xFF00FF00),
        PROM_PLAYOFF("prom_playoff", "Promo PO", 0xFF90EE90),

        NEXT_ROUND("next_round", "Next Rd", 0xFF0000ff),
        PLAYOFF("playoff", "PO", 0xFFFFA500),
        CH_PLAYOFF_SF("ch_playoff_sf","SF",0xFF0000ff)
    }

    /**
     * Football standings column labels. The typeName is the label text.
     */
    enum class FootballTablesHeaderType(val typeName: String) {
        MP("MP"),
        W("W"),
        D("D"),
        L("L"),
        GF("GF"),
        GA("GA"),
        GD("GD"),
        Points("PTS")
    }

    /**
     * The number is the scoring position 1 to 9 for single fielding spots. Grouped or non-fielding
     * roles (IF, OF, UT, DH, UNKNOWN) use -1.
     */
    enum class BaseballPlayerPositionType(val id: String, val title: String, private val number: Int) {
        UNKNOWN("Unknown","UK",-1),
        PITCHER("Pitcher","P",1),
        CATCHER("Catcher", "C",2),
        INFIELDER("Infielder", "IF",-1),
        OUTFIELDER("Outfielder", "OF",-1),
        UTILITY("Utility", "UT",-1),
        DESIGNATED_HITTER("Designated Hitter", "DH", -1),
        FIRST_BASE_MAN("First baseman", "1B",3),
        SECOND_BASE_MAN("Second baseman", "2B",4),
        THIRD_BASE_MAN("Third baseman", "3B",5),
        SHORTS_STOP("Shortstop", "SS",6),
        LEFT_FIELDER("Left Fielder", "LF",7),
        CENTER_FIELDER("Center Fielder", "CF",8),
        RIGHT_FIELDER("Right Fielder", "RF",9)
    }

    /**
     * Batting average and ERA use custom aggregation because ratios cannot be added across games.
     * Every other category is summed.
     */
    enum class BaseballRankingsPeopleType(
            override val type: String,
            private val typeName: String,
            private val aggr: String,
            private val cat: String
    ): RankingsType  {
        BATTING_AVERAGE("batting_average","AVG","custom","people"),
        HOME_RUN("home_runs","HR","sum","people"),
        RUNS("runs","R","sum","people"),
        RUNS_BATTLED_IN("runs_batted_in","RBI","sum","people"),
        HITS("hits","H","sum","people"),
        DOUBLES("doubles","2B","sum","people"),
        TRIPLES("triples","3B","sum","people"),
        WALKS("walks","BB","sum","people"),
        STOLEN_BASES("stolen_bases","SB","sum","people"),
        WINNING_PITCHER("winning_pitcher","W","sum","people"),
        EARNED_RUN_AVERAGE("earned_run_average","ERA","custom","people"),
        SAVE("saves","SV","sum","people"),
        INNINGS_PITCHED("innings_pitched","IP","sum","people")
    }

    /**
     * Has no entries, so baseball has no team ranking category.
     */
    enum class BaseballRankingsTeamType(
            override val type: String
    ): RankingsType {
        ;
    }

    /**
     * Baseball standings column labels. The typeName is the label text.
     */
    enum class BaseballTablesHeaderType (val typeName: String){
        GP("GP"),
        W("W"),
        L("L"),
        PCT("Pct"),
        GB("GB"),
        HOME("Home"),
        AWAY("Away"),
    }

    /**
     * Basketball player categories. The type is the key exposed through RankingsType, and typeName is
     * the short column label.
     */
    enum class BasketballRankingsPeopleType(
            override val type: String,
            private val typeName: String,
            private val aggr: String,
            private val cat: String
    ): RankingsType {
        POINTS("points","PTS","sum","people"),
        THREE_POINTS_MADE("three_points_made","3PM","sum","people"),
        THREE_POINTS_PERCENTAGE("three_points_percentage","3P%","sum","people"),
        FIELD_GOAL_PERCENTAGE("field_goals_percentage", "FG%", "sum", "people"),
        FREE_THROW_PERCENTAGE("free_throws_percentage","FT%","sum","people"),
        ASSISTS("assists","A","sum","people"),
        REBOUNDS_TOTAL("rebounds_total","REB","sum","people"),
        STEALS("steals","STL","sum","people"),
        BLOCKS("blocks","BLK","sum","people"),
        TURNOVERS("turnovers","TOV","sum","people")
    }

    /**
     * Has no entries, so basketball has no team ranking category.
     */
    enum class BasketballRankingsTeamType(
            override val type: String
    ): RankingsType {
        ;
    }

    /**
     * Three header sets come from one enum. An entry belongs to a set unless it overrides that set's
     * flag to false, and order follows declaration.
     */
    enum class BasketballTablesHeaderType (val typeName: String){
        GP("GP"),
        W("W"),
        L("L"),
        PCT("Pct") {
            override fun isOtherTables(): Boolean {
                return false
            }
        },
        GB("GB") {
            override fun isOtherTables(): Boolean {
                return false
            }
        },
        HOME("Home") {
            override fun isOtherTables(): Boolean {
                return false
            }

            override fun isNCAATables(): Boolean {
                return false
            }
        },
        AWAY("Away") {
            override fun isOtherTables(): Boolean {
                return false
            }

            override fun isNCAATables(): Boolean {
                return false
            }
        },
        PF("PF") {
            override fun isNBATables(): Boolean {
                return false
            }
        },
        PA("PA") {
            override fun isNBATables(): Boolean {
                return false
            }
        },
        DIFF("Diff") {
            override fun isNBATables(): Boolean {
                return false
            }
        };
        open fun isNBATables(): Boolean {
            return true
        }
        open fun isOtherTables(): Boolean {
            return true
        }
        open fun isNCAATables() :Boolean {
            return true
        }

        companion object {
            /**
             * This yields GP, W, L, Pct, GB, Home, Away.
             */
            fun getNBATableHeaders(): ArrayList<String> {
                val retData = arrayListOf<String>()
                values().filter { it.isNBATables() }.forEach {
                    retData.add(it.typeName)
                }
                return retData
            }

            /**
             * This yields GP, W, L, Pct, GB, PF, PA, Diff.
             */
            fun getNCAATableHeaders(): ArrayList<String> {
                val retData = arrayListOf<String>()
                values().filter { it.isNCAATables() }.forEach {
                    retData.add(it.typeName)
                }
                return retData
            }

            /**
             * This yields GP, W, L, PF, PA, Diff.
             */
            fun getOtherTableHeaders(): ArrayList<String> {
                val retData = arrayListOf<String>()
                values().filter { it.isOtherTables() }.forEach {
                    retData.add(it.typeName)
                }
                return retData
            }
        }
    }

    /**
     * Save percentage below uses custom aggregation, as it is a ratio. All other categories are
     * summed.
     */
    enum class IceHockeyRankingsPeopleType(
            override val type: String,
            private val typeName: String,
            private val aggr: String,
            private val cat: String
    ): RankingsType {
        GOALS("goals", "G", "sum", "people"),
        ASSISTS("assists", "A", "sum", "people"),
        POINTS("points", "PTS", "sum", "people"),
        PLUS_MINUS("plus_minus", "+/-", "sum", "people"),
        PENALTY_MINUTES("penalty_minutes", "PIM", "sum", "people"),
        WINS("wins", "W", "sum", "people"),
        SAVES_PERCENTAGE("saves_percentage", "SV%", "custom", "people")
    }

    /**
     * Has no entries, so ice hockey has no team ranking category.
     */
    enum class IceHockeyRankingsTeamType(
            override val type: String
    ): RankingsType {
        ;
    }

    /**
     * An entry appears in both header lists unless it overrides that list's flag. Order follows
     * declaration.
     */
    enum class IceHockeyTablesHeaderType(val typeName: String) {
        GP("GP"),
        W("W"),
        L("L"),
        OTW("OTW") {
            override fun isNHLTables(): Boolean {
                return false
            }
        },
        OTL("OTL"),
        PTS("PTS"),
        GF("GF"),
        GA("GA"),
        DIFF("Diff") {
            override fun isCHLTables(): Boolean {
                return false
            }
        };
        open fun isNHLTables(): Boolean {
            return true
        }
        open fun isCHLTables(): Boolean {
            return true
        }

        companion object {
            /**
             * This yields GP, W, L, OTL, PTS, GF, GA, Diff.
             */
            fun getNHLTableHeaders(): ArrayList<String> {
                val retData = arrayListOf<String>()
                values().filter { it.isNHLTables() }.forEach {
                    retData.add(it.typeName)
                }
                return retData
            }

            /**
             * This yields GP, W, L, OTW, OTL, PTS, GF, GA.
             */
            fun getCHLTableHeaders(): ArrayList<String> {
                val retData = arrayListOf<String>()
                values().filter { it.isCHLTables() }.forEach {
                    retData.add(it.typeName)
                }
                return retData
            }
        }

    }

    /**
     * Player ranking categories for American football. Only type is visible through RankingsType,
     * while typeName, aggr and cat stay private to each entry.
     */
    enum class AMFootballRankingsPeopleType(
            override val type: String,
            private val typeName: String,
            private val aggr: String,
            private val cat: String
    ): RankingsType {
        PASSING_YARDS("passing_yards","Passing Yards", "sum", "people"),
        PASSING_ATTEMPTS("passing_attempts","Passing Attempts","sum","people"),
        COMPLETE_PASSES("passing_completions","Passing Completions","sum","people"),
        /**
         * Passing percentage has an empty aggr, unlike the summed entries around it.
         */
        PASSING_PERCENTAGE("passing_percentage","Passing Percentage","","people"),
        PASSING_TOUCHDOWNS("passing_touchdowns","Passing Touchdowns","sum","people"),
        PASSING_RATING("passing_rating","Passing rating","sum","people"),
        RECEPTIONS("receptions","Receptions","sum","people"),
        RECEIVING_YARDS("receiving_yards","Receiving Yards","sum","people"),
        RECEIVING_TOUCHDOWNS("receiving_touchdowns","Receiving Touchdowns","sum","people"),
        RUSHING_YARDS("rushing_yards","Rushing Yards","sum","people"),
        RUSHING_TOUCHDOWNS("rushing_touchdowns","Rushing Touchdowns","sum","people"),
        INTERCEPTIONS("interceptions","Interceptions Thrown","sum","people"),
        TACKLES("tackles","Tackles","sum","people")
    }

    /**
     * Team version of the player categories. It uses the same type keys, sets cat to "team", and
     * declares the entries in a different order.
     */
    enum class AMFootballRankingsTeamType(
            override val type: String,
            private val typeName: String,
            private val aggr: String,
            private val cat: String
    ): RankingsType {
        PASSING_ATTEMPTS("passing_attempts","Passing Attempts","sum", "team"),
        PASSING_YARDS("passing_yards","Passing Yards","sum", "team"),
        COMPLETE_PASSES("passing_completions","Passing Completions","sum", "team"),
        PASSING_TOUCHDOWNS("passing_touchdowns","Passing Touchdowns","sum", "team"),
        /**
         * The aggr is empty here too, as in the player list.
         */
        PASSING_PERCENTAGE("passing_percentage","Passing Percentage","", "team"),
        RECEIVING_YARDS("receiving_yards","Receiving Yards","sum", "team"),
        RECEIVING_TOUCHDOWNS("receiving_touchdowns","Receiving Touchdowns","sum", "team"),
        RUSHING_YARDS("rushing_yards","Rushing Yards","sum", "team"),
        RUSHING_TOUCHDOWNS("rushing_touchdowns","Rushing Touchdowns","sum", "team")
    }

    /**
     * Each entry belongs to both header lists unless it overrides a flag to false. List order follows
     * declaration order.
     */
    enum class AMFootballTablesHeaderType (val typeName: String) {
        W("W"),
        L("L"),
        T("T") {
            override fun isNCAATables(): Boolean {
                return false
            }
        },
        PCT("Pct") {
            override fun isNCAATables(): Boolean {
                return false
            }
        },
        DIV("Div") {
            override fun isNCAATables(): Boolean {
                return false
            }
        },
        CONF("Conf"),
        HOME("Home") {
            override fun isNCAATables(): Boolean {
                return false
            }
        },
        AWAY("Away") {
            override fun isNCAATables(): Boolean {
                return false
            }
        },
        PF("PF") {
            override fun isNFLTables(): Boolean {
                return false
            }
        },
        PA("PA") {
            override fun isNFLTables(): Boolean {
                return false
            }
        },
        DIFF("Diff") {
            override fun isNFLTables(): Boolean {
                return false
            }
        }
        ;
        open fun isNFLTables():Boolean {
            return true
        }
        open fun isNCAATables():Boolean {
            return true
        }

        companion object {
            /**
             * This yields W, L, T, Pct, Div, Conf, Home, Away.
             */
            fun getNFLTablesHeader(): ArrayList<String> {
                val retData = arrayListOf<String>()
                values().filter { it.isNFLTables() }.forEach {
                    retData.add(it.typeName)
                }
                return retData
            }

            // NCAA tables show the conference column first
            fun getNCAATablesHeader(): ArrayList<String> {
                val retData = arrayListOf<String>()
                values().filter { it.isNCAATables() }.forEach {
                    retData.add(it.typeName)
                }
                // Filtering gives W, L, Conf, PF, PA, Diff, and the move turns that into Conf, W, L,
                // PF, PA, Diff.
                retData.remove(CONF.typeName)
                retData.add(0, CONF.typeName)
                return retData
            }
        }
    }

    /**
     * Australian football player categories. Labels are short codes except Clearances, which has no
     * team counterpart.
     */
    enum class AUFootballRankingsPeopleType(
            override val type: String,
            private val typeName: String,
            private val aggr: String,
            private val cat: String
    ): RankingsType {
        GOALS("goals","G", "sum", "people"),
        BEHINDS("behinds","B", "sum", "people"),
        KICKS("kicks","K", "sum", "people"),
        DISPOSALS("disposals","D", "sum", "people"),
        HIT_OUTS("hitouts","HO", "sum", "people"),
        MARKS("marks","M", "sum", "people"),
        TACKLES("tackles","T", "sum", "people"),
        CLEARANCES("clearances","Clearances", "sum", "people"),
        HANDBALLS("handballs","H", "sum", "people")
    }

    /**
     * Same keys and codes as the player list, minus clearances, with cat set to "team".
     */
    enum class AUFootballRankingsTeamType(
            override val type: String,
            private val typeName: String,
            private val aggr: String,
            private val cat: String
    ): RankingsType {
        GOALS("goals","G","sum","team"),
        BEHINDS("behinds","B","sum","team"),
        KICKS("kicks","K","sum","team"),
        DISPOSALS("disposals","D","sum","team"),
        HIT_OUTS("hitouts","HO","sum","team"),
        MARKS("marks","M","sum","team"),
        TACKLES("tackles","T","sum","team"),
        HANDBALLS("handballs","H","sum","team")
    }

    /**
     * Australian football standings column labels. The typeName is the label text.
     */
    enum class AUFootballTablesHeaderType(val typeName: String) {
        MP("MP"),
        W("W"),
        L("L"),
        D("D"),
        PERCENTAGE("%"),
        POINTS("PTS"),
        POINTS_FOR("PF"),
        POINTS_AGAINST("PA")
    }

    /**
     * Cricket player categories, all summed. The typeName holds the short label.
     */
    enum class CricketRankingsPeopleType(
            override val type: String,
            private val typeName: String,
            private val aggr: String,
            private val cat: String
    ): RankingsType {
        HIGH_SCORES("high_scores","HS","sum","people"),
        MOST_FOURS("most_fours","4S","sum","people"),
        MOST_RUNS("most_runs","Runs","sum","people"),
        MOST_SIXES("most_sixes","6S","sum","people"),
        Wickets("wickets","WKT","sum","people")
    }

    /**
     * Has no entries, so cricket has no team ranking category.
     */
    enum class CricketRankingsTeamType(
            override val type: String
    ): RankingsType {
        ;
    }

    /**
     * Cricket standings column labels. The typeName is the label text.
     */
    enum class CricketTablesHeaderType (val typeName: String){
        MP("MP"),
        W("W"),
        L("L"),
        T("T"),
        NO_RESULT("NR"),
        NRR("NRR"),
        POINTS("PTS"),
    }
}
