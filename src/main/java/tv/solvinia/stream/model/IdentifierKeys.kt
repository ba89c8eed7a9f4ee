package tv.solvinia.stream.model

// The keys an Identifier carries in its query, each kept as the portal's own text.
typealias CategoryId = String
typealias StreamId = String
typealias SeasonId = String
typealias EpisodeId = String
typealias QualityId = String
typealias CatchupId = String
