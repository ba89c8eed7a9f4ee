package tv.solvinia.molprovider.sports.team

/**
 * Each zoneId pairs with a short title and an opaque ARGB color. Several ids share both:
 * uefa_conference_lg, uefa_conf_lg and uefa_ecl all give ECL.
 */
internal enum class FootballStandingsColorType(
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
